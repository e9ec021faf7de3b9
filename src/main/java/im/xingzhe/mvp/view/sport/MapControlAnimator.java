/*
 * Drives the show, hide and fade animations of the sport map's control buttons, navigation info
 * panel and search bar. It acts on views read straight from a MapControlFragment held by weak
 * reference, so every entry point returns quietly once that fragment is gone. State codes 3, 4 and
 * 5 arrive through onDashboardStateChanged, which animates, or through onPanelStateChanged, which
 * jumps to the same end layout at once; both store the code in lastState. setLordeVioVisible and
 * the state 4 branch read lastState and altitudeShown to decide whether the altitude button may
 * show. Every method changes views and starts animators, so calls belong on the UI thread.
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
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.StatusBarUtil;

import java.lang.ref.WeakReference;

import im.xingzhe.util.DensityUtils;

/**
 * 地图控制面板变化通用动画
 */
class MapControlAnimator {

    /**
     * Weak so this object alone does not keep a destroyed fragment alive. The listeners below
     * capture the fragment strongly, so it stays reachable until a running animation ends.
     */
    private WeakReference<MapControlFragment> fragmentRef;
    /**
     * Only the animation started by onDashboardStateChanged is kept here, so the next state change can
     * cancel it. The other animators in this class are local and are never cancelled.
     */
    private ValueAnimator animator;
    /**
     * Last value passed to setLordeVioVisible. It is kept even when the fragment is gone, so a later
     * state 4 animation only reveals the altitude button if it was requested.
     */
    private boolean altitudeShown;
    /**
     * Starts at 0, which setLordeVioVisible treats the same as state 4.
     */
    private int lastState;
    /**
     * The running nav panel hide animation, so a later show can cancel it.
     */
    private ValueAnimator navHideAnimator;

    MapControlAnimator(MapControlFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Jumps straight to the layout that onDashboardStateChanged animates toward for states 3, 5
     * and 4. Any other state changes no view but is still stored in lastState. bottomHeight is
     * subtracted from the offset the bottom controls are shifted by in states 3 and 5.
     */
    void onPanelStateChanged(int state, int bottomHeight) {
        MapControlFragment fragment =  fragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Location mode 3 counts as navigation here, and only then is the compass turned back on
        // in states 5 and 4.
        boolean isNav = fragment.getLocationMode() == 3;
        if (state == 3) {
            fragment.roadBookButton.setVisibility(View.INVISIBLE);
            fragment.switchMapLayout.setVisibility(View.INVISIBLE);
            fragment.toolBoxButton.setVisibility(View.INVISIBLE);
            fragment.altitudeChartButton.setVisibility(View.INVISIBLE);
            fragment.teamLocationButton.setVisibility(View.INVISIBLE);
            fragment.zoomView.setVisibility(View.INVISIBLE);
            // The offset is the zoom view height plus a 10dp gap minus bottomHeight. For example,
            // with a zoom view 120px tall, 10dp at density 3 giving 30px, and bottomHeight 200,
            // this is 120 + 30 - 200 = -50, so the bottom controls move up 50px. With bottomHeight
            // 100 they move down 50px instead.
            int translationY = fragment.zoomView.getHeight() + DensityUtils.dp2px(fragment.getContext(), 10.0F) - bottomHeight;
            fragment.bottomControlLayout.setTranslationY(translationY);
            // Alpha is forced to 1 so a half-faded nav start button does not stay dim; its
            // visibility is left as it is.
            fragment.navigationStartButton.setAlpha(1f);
            fragment.compassView.disableCompass();
        } else if(state == 5) {
            fragment.roadBookButton.setVisibility(View.VISIBLE);
            fragment.switchMapLayout.setVisibility(View.VISIBLE);
            // State 5 keeps the road book button and map switcher but hides the rest as state 3
            // does, and unlike state 3 it leaves the compass on in navigation mode.
            fragment.toolBoxButton.setVisibility(View.INVISIBLE);
            fragment.altitudeChartButton.setVisibility(View.INVISIBLE);
            fragment.teamLocationButton.setVisibility(View.INVISIBLE);
            fragment.zoomView.setVisibility(View.INVISIBLE);
            int translationY = fragment.zoomView.getHeight() + DensityUtils.dp2px(fragment.getContext(), 10.0F) - bottomHeight;
            fragment.bottomControlLayout.setTranslationY(translationY);
            fragment.navigationStartButton.setAlpha(1f);
            if(isNav){
                fragment.compassView.enableCompass();
            }
        } else if(state == 4){
            fragment.roadBookButton.setVisibility(View.VISIBLE);
            fragment.switchMapLayout.setVisibility(View.VISIBLE);
            fragment.toolBoxButton.setVisibility(View.VISIBLE);
            fragment.teamLocationButton.setVisibility(View.VISIBLE);
            fragment.zoomView.setVisibility(View.VISIBLE);
            // The altitude button is not touched here; setLordeVioVisible decides it.
            fragment.bottomControlLayout.setTranslationY(0);
            // Only a visible button that is still faded gets the pop-in. Its scale starts at 0.4
            // and AnticipateOvershootInterpolator takes it past 1 before it settles, over 300ms.
            // The cancel first stops any animation already running on the button.
            if (fragment.navigationStartButton.getVisibility() == View.VISIBLE && fragment.navigationStartButton.getAlpha() < 1)  {
                fragment.navigationStartButton.animate().cancel();
                fragment.navigationStartButton.setScaleX(0.4F);
                fragment.navigationStartButton.setScaleY(0.4F);
                fragment.navigationStartButton.animate().alpha(1).scaleX(1.0F).scaleY(1.0F)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(300)
                        .start();
            }
            if(isNav){
                fragment.compassView.enableCompass();
            }
        }
        this.lastState = state;
    }

    /**
     * The net effect is that the button ends VISIBLE only when show is true and lastState is 4 or
     * 0. In every other case it ends INVISIBLE.
     */
    void setLordeVioVisible(boolean show) {
        this.altitudeShown = show;
        MapControlFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.altitudeChartButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        Log.e("showAltitudeBtn", "show == " + show);
        Log.e("showAltitudeBtn", "lastState == " + lastState);

        // lastState is 0 before any state call, so a request made before the first state change is
        // honoured.
        if(show && (lastState == 4 || lastState == 0)) {
            if(fragment.altitudeChartButton.getVisibility() != View.VISIBLE){
                fragment.altitudeChartButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Reached when show is false or lastState is 3, 5 or any other code. For example, show
        // true with lastState 5 sets the button VISIBLE above and then hides it again here.
        if(fragment.altitudeChartButton.getVisibility() == View.VISIBLE){
            fragment.altitudeChartButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the nav start button with a pop-in from 40% scale, or fades it out and marks it
     * INVISIBLE. When the button is already in the requested state, only the cancel runs.
     */
    void setNavStartVisible(boolean show) {
        MapControlFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Stops any ViewPropertyAnimator animation on the button, such as a pop-in still running,
        // before a new one is chosen.
        fragment.navigationStartButton.animate().cancel();
        if (show) {
            Log.i("mapControl", "showNavStartBtn: " + (fragment.navigationStartButton.getVisibility() != View.VISIBLE));
            if (fragment.navigationStartButton.getVisibility() != View.VISIBLE) {
                fragment.navigationStartButton.setScaleX(0.4F);
                fragment.navigationStartButton.setScaleY(0.4F);
                // animate() returns the view's single ViewPropertyAnimator, so this listener stays
                // attached for later animate() calls on the button that do not set their own, such
                // as the pop-in in onPanelStateChanged.
                fragment.navigationStartButton.animate()
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                fragment.navigationStartButton.setScaleX(0.4F);
                                fragment.navigationStartButton.setScaleY(0.4F);
                                // Visibility is switched on only when the animation starts, right
                                // after the scale is put at 0.4, so the button never appears at
                                // full size before shrinking.
                                fragment.navigationStartButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                // On cancel the scale jumps back to full so an interrupted pop-in
                                // never leaves the button shrunk. The alpha stays wherever it
                                // stopped.
                                fragment.navigationStartButton.setScaleX(1F);
                                fragment.navigationStartButton.setScaleY(1F);
                            }
                        })
                        .alpha(1).scaleX(1.0F).scaleY(1.0F)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(300)
                        .start();
                return;
            }
        } else if (fragment.navigationStartButton.getVisibility() == View.VISIBLE) {
            // Fades out, then marks the button INVISIBLE so it keeps its layout space. The
            // visibility check makes a repeated hide request a no-op.
            AnimationUtil.fadeOut(fragment.navigationStartButton, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fragment.navigationStartButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Shows the navigation info panel by sliding it down from 56dp above its place while fading in
     * the top menu background and widening the top menu's side padding from 8dp to 12dp over
     * 400ms. Hiding runs the same changes in reverse. Only a hide animation is kept, so that a
     * show can cancel it.
     */
    void showNavPanel(boolean show) {
        MapControlFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Context context = fragment.getContext();
        if(show) {
            // Cancelling the hide also runs its end listener. That listener makes the panel
            // INVISIBLE and nulls navHideAnimator, so the check below then sees a hidden panel and
            // starts the show animation from the top.
            if (navHideAnimator != null) {
                navHideAnimator.cancel();
            }
            if (fragment.navInfoPanel.getVisibility() != View.VISIBLE) {
                // Three values animate together. At density 3, alpha runs 0 to 1, padding runs 24
                // to 36px, and the top margin runs -168 to 0px.
                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                        PropertyValuesHolder.ofInt("padding", DensityUtils.dp2px(context, 8.0F), DensityUtils.dp2px(context, 12.0F)),
                        PropertyValuesHolder.ofInt("height", -DensityUtils.dp2px(context, 56.0F), 0));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue("height");
                        float alpha = (float) animation.getAnimatedValue("alpha");
                        int padding = (int) animation.getAnimatedValue("padding");
                        fragment.topMenuBackground.setAlpha(alpha);
                        fragment.topMenuView.setPadding(padding, 0, padding, 0);
                        // The panel's LayoutParams must be MarginLayoutParams or this cast throws.
                        // Setting them again on every frame makes the new negative top margin take
                        // effect.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.navInfoPanel.getLayoutParams();
                        layoutParams.setMargins(0 , height , 0 , 0);
                        fragment.navInfoPanel.setLayoutParams(layoutParams);
                    }
                });
                animator.setDuration(400);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (fragment.exitButton.getVisibility() != View.VISIBLE) {
                            fragment.exitButton.setVisibility(View.VISIBLE);
                        }
                        fragment.navInfoPanel.setVisibility(View.VISIBLE);
                        fragment.topMenuBackground.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The menu bar and button backgrounds switch to the navigation style only
                        // once the panel is fully in, while hiding reverts them as soon as it
                        // starts. The navigation style therefore only shows together with the
                        // panel.
                        fragment.topMenuBar.setBackgroundResource(R.drawable.sport_map_nav_bg);
                        fragment.homeHideButton.setBackgroundResource(R.drawable.compat_selectable_item_round);
                        fragment.cameraButton.setBackgroundResource(R.drawable.compat_selectable_item_round);
                        fragment.settingButton.setBackgroundResource(R.drawable.compat_selectable_item_round);

                        // The status bar shadow is applied only when darkMode(..., true) returns
                        // false.
                        if(fragment.sportActivity != null && !StatusBarUtil.darkMode(fragment.sportActivity , true)){
                            StatusBarUtil.shadowStatusBar(fragment.sportActivity , true );
                        }
                    }
                });

                animator.start();
            }
        } else {
            if(fragment.navInfoPanel.getVisibility() == View.VISIBLE) {
                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                        PropertyValuesHolder.ofInt("padding", DensityUtils.dp2px(context, 12.0F), DensityUtils.dp2px(context, 8.0F)),
                        PropertyValuesHolder.ofInt("height", 0, -DensityUtils.dp2px(context, 56.0F)));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue("height");
                        float alpha = (float) animation.getAnimatedValue("alpha");
                        int padding = (int) animation.getAnimatedValue("padding");
                        fragment.topMenuBackground.setAlpha(alpha);
                        fragment.topMenuView.setPadding(padding, 0, padding, 0);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.navInfoPanel.getLayoutParams();
                        layoutParams.setMargins(0 , height , 0 , 0);
                        fragment.navInfoPanel.setLayoutParams(layoutParams);

                    }
                });
                animator.setDuration(400);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The hide removes the exit button with GONE and clears the menu bar
                        // background at its start, before the panel has moved.
                        fragment.topMenuBar.setBackgroundResource(0);
                        if (fragment.exitButton.getVisibility() == View.VISIBLE) {
                            fragment.exitButton.setVisibility(View.GONE);
                        }
                        // 设置菜单按钮背景
                        fragment.homeHideButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                        fragment.cameraButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                        fragment.settingButton.setBackgroundResource(R.drawable.sport_map_btn_bg);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The panel stays INVISIBLE and keeps its space, while the top background
                        // goes GONE.
                        fragment.navInfoPanel.setVisibility(View.INVISIBLE);
                        fragment.topMenuBackground.setVisibility(View.GONE);
                        navHideAnimator = null;

                        if(fragment.sportActivity != null && fragment.mapTileLayer != null){
                            // Tile type 1 gives dark false and any other type gives dark true; the
                            // same flag goes to both status bar calls.
                            boolean dark = fragment.mapTileLayer.getTileType() != 1;
                            if (!StatusBarUtil.darkMode(fragment.sportActivity , dark) ){
                                StatusBarUtil.shadowStatusBar(fragment.sportActivity , dark );
                            }
                        }
                    }
                });
                animator.start();
                // Only the latest hide animation is held here, which is the one a later show
                // cancels.
                navHideAnimator = animator;

            }
        }
    }

    /**
     * Animates the controls to a new dashboard state, with only one such animation held at a time.
     * bottomHeight plays the same role as in onPanelStateChanged.
     */
    void onDashboardStateChanged(final int state, final int bottomHeight) {
        MapControlFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        boolean isNav = fragment.getLocationMode() == 3;

        // Cancelling runs the old animation's end listener first. For a state 3 or 5 fade-out this
        // applies its final INVISIBLE and GONE settings before the branch below reads visibility,
        // and the listener also nulls animator.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        if (state == 3) {
            // This is the same offset as in onPanelStateChanged, computed now but applied only on
            // the last frame.
            final int translationY = fragment.zoomView.getHeight() + DensityUtils.dp2px(fragment.getContext(), 10.0F) - bottomHeight;
            // The value runs from 2 down to 0 over 300ms with acceleration, and each visible
            // button takes it as its alpha.
            animator = ValueAnimator.ofFloat(2, 0);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (fragment.roadBookButton.getVisibility() == View.VISIBLE) {
                        fragment.roadBookButton.setAlpha(value);
                    }
                    if (fragment.switchMapLayout.getVisibility() == View.VISIBLE) {
                        fragment.switchMapLayout.setAlpha(value);
                    }
                    if (fragment.toolBoxButton.getVisibility() == View.VISIBLE) {
                        fragment.toolBoxButton.setAlpha(value);
                    }
                    if (fragment.altitudeChartButton.getVisibility() == View.VISIBLE) {
                        fragment.altitudeChartButton.setAlpha(value);
                    }
                    if (fragment.cadenceTrainingButton.getVisibility() == View.VISIBLE) {
                        fragment.cadenceTrainingButton.setAlpha(value);
                    }

                    if (fragment.compassView.isCompassEnabled()) {
                        fragment.compassView.setAlpha(value);
                    }
                    // The value reaches exactly 0 only on the final frame, so the bottom controls
                    // move after the fade. Cancelling earlier leaves them where they were, because
                    // cancel does not jump to the end value.
                    if (value == 0) {
                        fragment.bottomControlLayout.setTranslationY(translationY);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The team location button and zoom view vanish at once instead of fading.
                    if (fragment.teamLocationButton.getVisibility() == View.VISIBLE) {
                        fragment.teamLocationButton.setAlpha(0);
                    }
                    if (fragment.zoomView.getVisibility() == View.VISIBLE) {
                        fragment.zoomView.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Everything the fade touched is hidden here. The cadence button goes GONE and
                    // the compass is disabled. This also runs when a newer state cancels the
                    // animation.
                    fragment.roadBookButton.setVisibility(View.INVISIBLE);
                    fragment.switchMapLayout.setVisibility(View.INVISIBLE);
                    fragment.toolBoxButton.setVisibility(View.INVISIBLE);
                    fragment.altitudeChartButton.setVisibility(View.INVISIBLE);
                    fragment.teamLocationButton.setVisibility(View.INVISIBLE);
                    fragment.zoomView.setVisibility(View.INVISIBLE);
                    fragment.cadenceTrainingButton.setVisibility(View.GONE);
                    fragment.compassView.disableCompass();
                    animator = null;
                }
            });
            animator.start();
        } else if (state == 5) {
            final int translationY = fragment.zoomView.getHeight() + DensityUtils.dp2px(fragment.getContext(), 10.0F) - bottomHeight;
            // The shift is applied at once here, unlike state 3.
            fragment.bottomControlLayout.setTranslationY(translationY);

            // Coming from state 4, only the toolbox and altitude buttons fade out, the team
            // location button and zoom view vanish at once, and the road book button and map
            // switcher stay. From any other state, such as 3, the views that state 5 keeps are
            // faded back in instead.
            if (lastState == 4) {
                animator = ValueAnimator.ofFloat(1, 0);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (fragment.toolBoxButton.getVisibility() == View.VISIBLE) {
                            fragment.toolBoxButton.setAlpha(value);
                        }
                        if (fragment.altitudeChartButton.getVisibility() == View.VISIBLE) {
                            fragment.altitudeChartButton.setAlpha(value);
                        }
                        if (value == 0) {
                            fragment.bottomControlLayout.setTranslationY(translationY);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (fragment.teamLocationButton.getVisibility() == View.VISIBLE) {
                            fragment.teamLocationButton.setAlpha(0);
                        }
                        if (fragment.zoomView.getVisibility() == View.VISIBLE) {
                            fragment.zoomView.setAlpha(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragment.toolBoxButton.setVisibility(View.INVISIBLE);
                        fragment.altitudeChartButton.setVisibility(View.INVISIBLE);
                        fragment.teamLocationButton.setVisibility(View.INVISIBLE);
                        fragment.zoomView.setVisibility(View.INVISIBLE);
                        animator = null;
                    }
                });
                animator.start();
            } else {
                // The visibility is set when the fade starts, because state 3 left these views
                // INVISIBLE.
                AnimationUtil.fadeIn(fragment.roadBookButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fragment.roadBookButton.setVisibility(View.VISIBLE);
                    }
                });
                AnimationUtil.fadeIn(fragment.switchMapLayout, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fragment.switchMapLayout.setVisibility(View.VISIBLE);
                    }
                });
                if (isNav) {
                    AnimationUtil.fadeIn(fragment.compassView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            fragment.compassView.enableCompass();
                        }
                    });
                }
                AnimationUtil.fadeIn(fragment.cadenceTrainingButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The cadence button becomes VISIBLE only while
                        // CadenceTrainingManager.isTraining() is true and is GONE otherwise,
                        // though the fade still runs on it.
                        fragment.cadenceTrainingButton.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        } else if (state == 4) {
            // Captured before lastState is overwritten at the end of this method, because the
            // listeners below run later.
            final int originalState = lastState;
            final int translationY = 0;
            fragment.bottomControlLayout.setTranslationY(translationY);

            //只有TranslationY从bottomHeight到0才需要做动画
            if(fragment.zoomView.getVisibility() != View.VISIBLE) {
                // These snapshots are taken before the start listener makes everything visible. A
                // road book button still showing from state 5 therefore keeps its alpha instead of
                // flashing from 0.
                final boolean roadbookShowed = fragment.roadBookButton.getVisibility() == View.VISIBLE;
                final boolean cadenceTranningShowed = fragment.cadenceTrainingButton.getVisibility() == View.VISIBLE;
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (!roadbookShowed) {
                            fragment.roadBookButton.setAlpha(value);
                        }
                        fragment.switchMapLayout.setAlpha(value);
                        fragment.toolBoxButton.setAlpha(value);
                        fragment.altitudeChartButton.setAlpha(value);
                        fragment.teamLocationButton.setAlpha(value);
                        fragment.zoomView.setAlpha(value);
                        // The compass is faded and re-enabled only when navigating and coming from
                        // state 3, since state 5 already left it on.
                        if (isNav && originalState == 3) {
                            fragment.compassView.setAlpha(value);
                        }
                        if (!cadenceTranningShowed) {
                            fragment.cadenceTrainingButton.setAlpha(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fragment.roadBookButton.setVisibility(View.VISIBLE);
                        fragment.switchMapLayout.setVisibility(View.VISIBLE);
                        fragment.toolBoxButton.setVisibility(View.VISIBLE);
                        // The altitude button is made visible only if the last setLordeVioVisible
                        // call asked for it, although its alpha is animated either way.
                        if (altitudeShown) {
                            fragment.altitudeChartButton.setVisibility(View.VISIBLE);
                        }
                        fragment.teamLocationButton.setVisibility(View.VISIBLE);
                        fragment.zoomView.setVisibility(View.VISIBLE);
                        fragment.cadenceTrainingButton.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.GONE);
                        if (isNav && originalState == 3) {
                            fragment.compassView.enableCompass();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The end listener only releases the animator; every visibility was
                        // already set at the start.
                        animator = null;
                    }
                });
                animator.start();
            }
        }

        // Set at once, before any animation ends, so setLordeVioVisible and the next call see the
        // target state.
        lastState = state;

    }

    /**
     * Slides the search view down into place by the toolbar's height over 220ms while pushing the
     * top menu up by the same distance. Hiding runs the reverse and then marks the search view
     * INVISIBLE. When the toolbar has not been laid out its height is 0 and nothing moves.
     */
    void showPlanPanel(boolean show) {
        MapControlFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (show) {
            if(fragment.searchView.getVisibility() != View.VISIBLE) {
                ValueAnimator animator = ValueAnimator.ofInt(-fragment.toolbar.getHeight(), 0);
                animator.setDuration(220);

                // The two offsets always add up to -toolbarHeight. For example, with a 150px
                // toolbar, the search view goes from -150 to 0 while the top menu goes from 0 to
                // -150, and when the search view is at -60 the top menu is at -90.
                final int toolbarHeight = fragment.toolbar.getHeight();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int translationY = (int) animation.getAnimatedValue();
                        fragment.searchView.setTranslationY(translationY);
                        // 搜索框和地图名称类型ToolBar需要同步移动
                        fragment.topMenuView.setTranslationY(-toolbarHeight - translationY);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fragment.searchView.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        } else {
            if(fragment.searchView.getVisibility() == View.VISIBLE) {
                final int toolbarHeight = fragment.toolbar.getHeight();
                ValueAnimator animator = ValueAnimator.ofInt(0, -toolbarHeight);
                animator.setDuration(220);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int translationY = (int) animation.getAnimatedValue();
                        fragment.searchView.setTranslationY(translationY);
                        fragment.topMenuView.setTranslationY(-toolbarHeight - translationY);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only at the end so it stays on screen while it slides up.
                        fragment.searchView.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                    }
                });
                animator.start();
            }

        }
    }


}
