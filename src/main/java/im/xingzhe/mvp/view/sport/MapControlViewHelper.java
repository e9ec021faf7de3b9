/*
 * Runs the show and hide animations for the map control fragment's overlay views. These are the
 * top info panel and action bar, the search box, the groups of map buttons for control states 3, 4
 * and 5, the navigation start button and the altitude chart button. The fragment is held weakly,
 * and every method reads it once and returns early if it is gone. Three pieces of state are
 * shared. lastState is the last state applied by initMapControls (instant) or switchMapControls
 * (animated), and it decides which transition plays next. The showAltitudeBtn flag is read when
 * state 4 brings the buttons back. controlsAnimator lets a new control switch cancel a running
 * one.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

import im.xingzhe.R;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.StatusBarUtil;

import java.lang.ref.WeakReference;

class MapControlViewHelper {

    /**
     * Held only weakly; no view is cached here, so every call looks up the fragment's view fields
     * fresh and does nothing when the reference has been cleared.
     */
    private WeakReference<MapControlFragment> mapControlRef;

    /**
     * The state last applied by initMapControls or switchMapControls, 0 until either has run;
     * switchMapControls branches on it and showAltitudeBtn checks it for 4 or 0.
     */
    private int lastState;

    /**
     * The last value passed to showAltitudeBtn; the state 4 fade-in makes the altitude button
     * visible only when this is true.
     */
    private boolean showAltitudeBtn;

    /**
     * The running transition started by switchMapControls for states 3, 4 and 5-from-4; set right
     * after start and cleared in each end callback so the next switch can cancel it.
     */
    private ValueAnimator controlsAnimator;

    MapControlViewHelper(MapControlFragment fragment) {
        mapControlRef = new WeakReference<>(fragment);
    }

    /**
     * 切换信息面板和顶部菜单栏
     */
    void switchActionBar(boolean showInfoPanel) {

        // Both directions animate three values together over 400 ms: the top menu background's
        // alpha, the top menu view's horizontal padding, and the info panel's top margin, which
        // slides the panel between -56dp and 0.
        MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        Context ctx = mapControl.getContext();

        // Each direction returns early when the panel already has its target visibility, so
        // repeated calls do not restart the animation; INVISIBLE and GONE both count as hidden.
        if (showInfoPanel) {
            if (mapControl.navInfoPanel.getVisibility() == View.VISIBLE) {
                return;
            }

            // Example at a density of 2: the padding runs from 16 to 24 px and the margin from
            // -112 to 0 px while the alpha goes from 0 to 1.
            final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f),
                    PropertyValuesHolder.ofInt("padding", Density.dp2px(ctx, 8.0f), Density.dp2px(ctx, 12.0f)),
                    PropertyValuesHolder.ofInt("height", -Density.dp2px(ctx, 56.0f), 0));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue("height");
                    float alpha = (Float) animation.getAnimatedValue("alpha");
                    int padding = (Integer) animation.getAnimatedValue("padding");
                    mapControl.topMenuBackground.setAlpha(alpha);
                    mapControl.topMenuView.setPadding(padding, 0, padding, 0);
                    // The params are set back on the panel so that each frame's new margin is
                    // applied; the cast needs the panel's parent to give it MarginLayoutParams.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mapControl.navInfoPanel.getLayoutParams();
                    lp.setMargins(0, height, 0, 0);
                    mapControl.navInfoPanel.setLayoutParams(lp);
                }
            });
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mapControl.exitButton.getVisibility() != View.VISIBLE) {
                        mapControl.exitButton.setVisibility(View.VISIBLE);
                    }
                    mapControl.navInfoPanel.setVisibility(View.VISIBLE);
                    mapControl.topMenuBackground.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only after the panel is fully in does the bar take its panel background and
                    // the three buttons switch to the round selectable background.
                    mapControl.topMenuBar.setBackgroundResource(R.drawable.sport_map_nav_bg);
                    mapControl.homeHideButton.setBackgroundResource(R.drawable.compat_selectable_item_round);
                    mapControl.cameraButton.setBackgroundResource(R.drawable.compat_selectable_item_round);
                    mapControl.settingButton.setBackgroundResource(R.drawable.compat_selectable_item_round);

                    if(mapControl.sportActivity != null){

                        // A dark status bar is requested; if darkMode returns false, a status bar
                        // shadow is applied instead.
                        if(!StatusBarUtil.darkMode(mapControl.sportActivity, true)){
                            StatusBarUtil.shadowStatusBar(mapControl.sportActivity, true);
                        }

                    }
                }
            });
            animator.start();

        } else {

            if (mapControl.navInfoPanel.getVisibility() != View.VISIBLE) {
                return;
            }

            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f),
                    PropertyValuesHolder.ofInt("padding", Density.dp2px(ctx, 12.0f), Density.dp2px(ctx, 8.0f)),
                    PropertyValuesHolder.ofInt("height", 0, -Density.dp2px(ctx, 56.0f)));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue("height");
                    float alpha = (Float) animation.getAnimatedValue("alpha");
                    int padding = (Integer) animation.getAnimatedValue("padding");
                    mapControl.topMenuBackground.setAlpha(alpha);
                    mapControl.topMenuView.setPadding(padding, 0, padding, 0);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mapControl.navInfoPanel.getLayoutParams();
                    lp.setMargins(0, height, 0, 0);
                    mapControl.navInfoPanel.setLayoutParams(lp);
                }
            });
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Here the bar loses its background and the buttons get their standalone map
                    // background at the start, before the panel has moved away.
                    mapControl.topMenuBar.setBackgroundResource(0);
                    if (mapControl.exitButton.getVisibility() == View.VISIBLE) {
                        mapControl.exitButton.setVisibility(View.GONE);
                    }
                    mapControl.homeHideButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                    mapControl.cameraButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                    mapControl.settingButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The panel ends INVISIBLE, which the visibility checks at the top of this
                    // method treat as hidden.
                    mapControl.navInfoPanel.setVisibility(View.INVISIBLE);
                    mapControl.topMenuBackground.setVisibility(View.GONE);

                    if(mapControl.sportActivity != null && mapControl.mapTileLayer != null){
                        int tileType = mapControl.mapTileLayer.getTileType();
                        // Tile type 1 asks for a non-dark status bar; every other tile type asks
                        // for dark mode, with the same shadow fallback as above.
                        boolean darkMode = tileType != 1;
                        if(!StatusBarUtil.darkMode(mapControl.sportActivity, darkMode)){
                            StatusBarUtil.shadowStatusBar(mapControl.sportActivity, darkMode);
                        }
                    }
                }
            });
            animator.start();
        }
    }


    /**
     * 切换搜索输入框
     */
    void switchSearch(boolean showSearch) {

        // Moves the search view and the top menu together by the toolbar's height over 220 ms,
        // keeping them exactly topHeight apart: the search view sits at value and the menu at
        // -topHeight - value.
        MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        if (showSearch) {
            if (mapControl.searchView.getVisibility() == View.VISIBLE) {
                return;
            }
            // The height is read at call time. With a 150 px toolbar, the search view moves from
            // -150 to 0 while the menu goes from 0 to -150; a toolbar not yet laid out gives 0 and
            // no movement.
            final int topHeight = mapControl.toolbar.getHeight();
            ValueAnimator animator = ValueAnimator.ofInt(-topHeight, 0);
            animator.setDuration(220);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mapControl.searchView.setTranslationY(value);
                    mapControl.topMenuView.setTranslationY(-topHeight - value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mapControl.searchView.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            if (mapControl.searchView.getVisibility() != View.VISIBLE) {
                return;
            }
            final int topHeight = mapControl.toolbar.getHeight();
            ValueAnimator animator = ValueAnimator.ofInt(0, -topHeight);
            animator.setDuration(220);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mapControl.searchView.setTranslationY(value);
                    mapControl.topMenuView.setTranslationY(-topHeight - value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // It is hidden only after the slide ends, so it stays on screen while moving
                    // out; INVISIBLE keeps its layout space.
                    mapControl.searchView.setVisibility(View.INVISIBLE);
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }
    }

    /**
     * 设置控制按钮默认显示位置
     */
    void initMapControls(int state, final int translation) {

        // Applies a state's layout at once, without the fades used by switchMapControls, and
        // stores the state so later switches animate from it; any state other than 3, 4 or 5
        // changes no views but is still stored.
        MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        // The compass may only be turned on when the location mode equals 3; state 3 disables it
        // whatever the mode.
        boolean canShowCompass = mapControl.getLocationMode() == 3;

        if (state == 3) {
            mapControl.roadBookButton.setVisibility(View.INVISIBLE);
            mapControl.switchMapLayout.setVisibility(View.INVISIBLE);
            mapControl.toolBoxButton.setVisibility(View.INVISIBLE);
            mapControl.teamLocationButton.setVisibility(View.INVISIBLE);
            mapControl.zoomView.setVisibility(View.INVISIBLE);
            // 需要减去地图状态布局高度
            final int translationY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10) - translation;
            mapControl.bottomControlLayout.setTranslationY(translationY);
            // The start button is forced fully opaque, but its visibility is left as it was.
            mapControl.navigationStartButton.setAlpha(1f);
            mapControl.compassView.disableCompass();

        } else if (state == 5) {
            mapControl.roadBookButton.setVisibility(View.VISIBLE);
            mapControl.switchMapLayout.setVisibility(View.VISIBLE);
            mapControl.toolBoxButton.setVisibility(View.INVISIBLE);
            mapControl.teamLocationButton.setVisibility(View.INVISIBLE);
            mapControl.zoomView.setVisibility(View.INVISIBLE);
            // 需要减去地图状态布局高度
            final int translationY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10) - translation;
            mapControl.bottomControlLayout.setTranslationY(translationY);
            mapControl.navigationStartButton.setAlpha(1f);
            if (canShowCompass) {
                mapControl.compassView.enableCompass();
            }

        } else if (state == 4) {
            mapControl.roadBookButton.setVisibility(View.VISIBLE);
            mapControl.switchMapLayout.setVisibility(View.VISIBLE);
            mapControl.toolBoxButton.setVisibility(View.VISIBLE);
            mapControl.teamLocationButton.setVisibility(View.VISIBLE);
            mapControl.zoomView.setVisibility(View.VISIBLE);
            mapControl.bottomControlLayout.setTranslationY(0);
            // Only a visible button caught part-way through a fade is replayed. It pops from 0.4
            // scale to full with overshoot over 300 ms, and cancel first stops the fade that was
            // in flight.
            if (mapControl.navigationStartButton.getVisibility() == View.VISIBLE && mapControl.navigationStartButton.getAlpha() < 1f) {
                mapControl.navigationStartButton.animate().cancel();
                mapControl.navigationStartButton.setScaleX(0.4f);
                mapControl.navigationStartButton.setScaleY(0.4f);
                mapControl.navigationStartButton.animate().alpha(1f).scaleX(1f).scaleY(1f)
                        .setInterpolator(new AnticipateOvershootInterpolator()).setDuration(300).start();
            }
            if (canShowCompass) {
                mapControl.compassView.enableCompass();
            }
        }
        lastState = state;
    }

    /**
     * 切换控制按钮状态
     */
    void switchMapControls(int state, final int translation) {

        // Animates from lastState to the new state. State 5 plays a different transition depending
        // on whether it comes from 4. The new state is stored at the end even when no animation
        // runs.
        final MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        // The same location mode test as initMapControls gates every compass fade-in below.
        boolean canShowCompass = mapControl.getLocationMode() == 3;

        final float alpha = 1.0f;

        // Cancelling a ValueAnimator also fires its end callback, so a cut-short state 3 or 5 fade
        // still sets its controls INVISIBLE and clears the field before the new transition begins.
        if(controlsAnimator != null && controlsAnimator.isRunning()){
            controlsAnimator.cancel();
            controlsAnimator = null;
        }

        if (state == 3) {
            // The lowered offset uses the same formula as initMapControls and is taken once,
            // before the animation starts.
            final int translationY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10) - translation;
            // Runs from 2 down to 0 with acceleration over 300 ms, and each frame's value is
            // written straight to the views' alpha.
            ValueAnimator animator = ValueAnimator.ofFloat(alpha * 2, 0);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Only views that are already visible get the animated alpha, so hidden ones
                    // keep their current value.
                    if (mapControl.roadBookButton.getVisibility() == View.VISIBLE) {
                        mapControl.roadBookButton.setAlpha(value);
                    }
                    if (mapControl.switchMapLayout.getVisibility() == View.VISIBLE) {
                        mapControl.switchMapLayout.setAlpha(value);
                    }
                    if (mapControl.toolBoxButton.getVisibility() == View.VISIBLE) {
                        mapControl.toolBoxButton.setAlpha(value);
                    }
                    if (mapControl.altitudeChartButton.getVisibility() == View.VISIBLE) {
                        mapControl.altitudeChartButton.setAlpha(value);
                    }
                    if (mapControl.cadenceTrainingButton.getVisibility() == View.VISIBLE) {
                        mapControl.cadenceTrainingButton.setAlpha(value);
                    }
                    if (mapControl.compassView.isCompassEnabled()) {
                        mapControl.compassView.setAlpha(value);
                    }
                    // The bottom layout jumps to its lowered place only on the last frame, once
                    // the buttons have faded to 0; if the animation is cancelled first, this jump
                    // is skipped.
                    if (value == 0) {
                        mapControl.bottomControlLayout.setTranslationY(translationY);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Team location and zoom go transparent at once instead of fading with the
                    // rest.
                    if(mapControl.teamLocationButton.getVisibility() == View.VISIBLE){
                        mapControl.teamLocationButton.setAlpha(0f);
                    }
                    if(mapControl.zoomView.getVisibility() == View.VISIBLE) {
                        mapControl.zoomView.setAlpha(0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every control ends INVISIBLE whether it was visible before or not, and the
                    // compass is switched off.
                    mapControl.roadBookButton.setVisibility(View.INVISIBLE);
                    mapControl.switchMapLayout.setVisibility(View.INVISIBLE);
                    mapControl.toolBoxButton.setVisibility(View.INVISIBLE);
                    mapControl.altitudeChartButton.setVisibility(View.INVISIBLE);
                    mapControl.teamLocationButton.setVisibility(View.INVISIBLE);
                    mapControl.zoomView.setVisibility(View.INVISIBLE);
                    mapControl.cadenceTrainingButton.setVisibility(View.INVISIBLE);
                    mapControl.compassView.disableCompass();
                    controlsAnimator = null;
                }
            });
            animator.start();
            controlsAnimator = animator;

        } else if (state == 5) {
            // Here the layout is lowered before any animation, so the value == 0 step below only
            // sets the same translation again.
            final int translationY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10) - translation;
            mapControl.bottomControlLayout.setTranslationY(translationY);
            // Coming from state 4, only the tools that state 4 added fade out, while the road book
            // and map switch remain. From any other previous state, the road book, map switch,
            // cadence button and possibly the compass fade in.
            if (lastState == 4) {
                ValueAnimator animator = ValueAnimator.ofFloat(alpha, 0);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (mapControl.toolBoxButton.getVisibility() == View.VISIBLE) {
                            mapControl.toolBoxButton.setAlpha(value);
                        }
                        if (mapControl.altitudeChartButton.getVisibility() == View.VISIBLE) {
                            mapControl.altitudeChartButton.setAlpha(value);
                        }
                        if (value == 0) {
                            mapControl.bottomControlLayout.setTranslationY(translationY);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // As in state 3, team location and zoom are made transparent at the start
                        // rather than faded.
                        if(mapControl.teamLocationButton.getVisibility() == View.VISIBLE){
                            mapControl.teamLocationButton.setAlpha(0f);
                        }
                        if(mapControl.zoomView.getVisibility() == View.VISIBLE) {
                            mapControl.zoomView.setAlpha(0f);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapControl.toolBoxButton.setVisibility(View.INVISIBLE);
                        mapControl.altitudeChartButton.setVisibility(View.INVISIBLE);
                        mapControl.teamLocationButton.setVisibility(View.INVISIBLE);
                        mapControl.zoomView.setVisibility(View.INVISIBLE);
                        controlsAnimator = null;
                    }
                });
                animator.start();
                controlsAnimator = animator;
            } else {
                // Each view is made visible in its own fade's start callback; these fades are not
                // stored in controlsAnimator, so a later switch does not cancel them.
                AnimationUtil.fadeIn(mapControl.roadBookButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.roadBookButton.setVisibility(View.VISIBLE);
                    }
                });
                AnimationUtil.fadeIn(mapControl.switchMapLayout, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.switchMapLayout.setVisibility(View.VISIBLE);
                    }
                });
                if (canShowCompass) {
                    AnimationUtil.fadeIn(mapControl.compassView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mapControl.compassView.enableCompass();
                        }
                    });
                }
                AnimationUtil.fadeIn(mapControl.cadenceTrainingButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The cadence button runs its fade but stays INVISIBLE unless
                        // CadenceTrainingManager reports that training is on.
                        mapControl.cadenceTrainingButton.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }

        } else if (state == 4) {
            // Copied into a final local because the listeners run after this.lastState has been
            // overwritten at the end of the method.
            final int lastState = this.lastState;
            mapControl.bottomControlLayout.setTranslationY(0);
            // If the zoom view is already visible, nothing fades: the method only resets the
            // translation and stores the state.
            if (mapControl.zoomView.getVisibility() != View.VISIBLE) {
                // Road book and cadence visibility are sampled before the start callback changes
                // them; views that were already visible keep their alpha instead of restarting
                // from 0.
                final boolean showRoadBook = mapControl.roadBookButton.getVisibility() == View.VISIBLE;
                final boolean showCadenceStatusView = mapControl.cadenceTrainingButton.getVisibility() == View.VISIBLE;
                ValueAnimator animator = ValueAnimator.ofFloat(0, alpha);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (!showRoadBook) {
                            mapControl.roadBookButton.setAlpha(value);
                        }
                        mapControl.switchMapLayout.setAlpha(value);
                        mapControl.toolBoxButton.setAlpha(value);
                        mapControl.altitudeChartButton.setAlpha(value);
                        mapControl.teamLocationButton.setAlpha(value);
                        mapControl.zoomView.setAlpha(value);
                        // The compass fades back only when coming from state 3, the state that
                        // disabled it.
                        if (canShowCompass && lastState == 3) {
                            mapControl.compassView.setAlpha(value);
                        }
                        if (!showCadenceStatusView) {
                            mapControl.cadenceTrainingButton.setAlpha(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.roadBookButton.setVisibility(View.VISIBLE);
                        mapControl.switchMapLayout.setVisibility(View.VISIBLE);
                        mapControl.toolBoxButton.setVisibility(View.VISIBLE);
                        // The altitude button becomes visible only if showAltitudeBtn last asked
                        // for it, though its alpha is animated either way.
                        if (showAltitudeBtn) {
                            mapControl.altitudeChartButton.setVisibility(View.VISIBLE);
                        }
                        mapControl.teamLocationButton.setVisibility(View.VISIBLE);
                        mapControl.zoomView.setVisibility(View.VISIBLE);
                        mapControl.cadenceTrainingButton.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.INVISIBLE);
                        if (canShowCompass && lastState == 3) {
                            mapControl.compassView.enableCompass();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        controlsAnimator = null;
                    }
                });
                animator.start();
                controlsAnimator = animator;
            }
        }
        this.lastState = state;
    }

    /**
     * 设置导航开始按钮可见性
     */
    void showNavStartBtn(boolean visible) {

        // Either pops the start button in with scale and overshoot or fades it out; its running
        // ViewPropertyAnimator is cancelled first so the two cannot overlap.
        MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        mapControl.navigationStartButton.animate().cancel();

        if (visible) {
            Log.i("mapControl", "showNavStartBtn: " + (mapControl.navigationStartButton.getVisibility() != View.VISIBLE));

            // Only a button that is not yet visible is animated in; one that is already visible is
            // left as it is.
            if (mapControl.navigationStartButton.getVisibility() != View.VISIBLE) {
                mapControl.navigationStartButton.animate()
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // The scale drops to 0.4 as the animation starts, then alpha and
                                // scale rise to 1 over 300 ms.
                                mapControl.navigationStartButton.setScaleX(0.4f);
                                mapControl.navigationStartButton.setScaleY(0.4f);
                                mapControl.navigationStartButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                // On cancel the scale snaps back to 1, so an interrupted pop-in
                                // does not leave the button shrunk.
                                mapControl.navigationStartButton.setScaleX(1f);
                                mapControl.navigationStartButton.setScaleY(1f);
                            }
                        })
                        .alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(300).start();
            }

        } else {
            if (mapControl.navigationStartButton.getVisibility() == View.VISIBLE) {
                // The button is set INVISIBLE only in the fade's end callback, after it has faded
                // out.
                AnimationUtil.fadeOut(mapControl.navigationStartButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapControl.navigationStartButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * 显示隐藏海拔图按钮
     */
    void showAltitudeBtn(boolean show) {
        // The flag is stored before the fragment check, so a later state 4 switch follows it even
        // if the fragment is unavailable now.
        this.showAltitudeBtn = show;

        MapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        // The net result: the button ends visible only when show is true and lastState is 4 or 0,
        // where 0 means no state has been applied yet. Otherwise it ends INVISIBLE; for example,
        // with show true and lastState 3 it is made visible here and hidden again below.
        mapControl.altitudeChartButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        Log.e("showAltitudeBtn", "show == " + show);
        Log.e("showAltitudeBtn", "lastState == " + lastState);

        if (show) {
            if(lastState == 4 || lastState == 0) {
                if (mapControl.altitudeChartButton.getVisibility() != View.VISIBLE) {
                    mapControl.altitudeChartButton.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        if (mapControl.altitudeChartButton.getVisibility() == View.VISIBLE) {
            mapControl.altitudeChartButton.setVisibility(View.INVISIBLE);
        }
    }

}
