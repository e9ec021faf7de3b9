/*
 * Animates the sport map's overlay controls: the navigation info panel and top bar, the search
 * bar, the map control buttons, the nav start button and the altitude chart button. It reaches the
 * fragment's view fields through a weak reference, so every method does nothing once the fragment
 * has been collected. The map buttons follow an integer state (3, 4 or 5): initMapControls applies
 * it at once, and switchMapControls animates the change. Both record the state in lastState, which
 * later transitions and showAltitudeBtn read. Running animators are kept in fields so a newer call
 * can cancel an older one, and since every method changes views, calls belong on the UI thread.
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

/**
 * Holds only a weak reference to the fragment and reads its package-visible view fields directly,
 * so it stays in the fragment's package and depends on those fields being bound.
 */
class HuaweiMapControlViewHelper {

    /**
     * Weak so that a running animation or a caller keeping this helper does not keep a destroyed
     * fragment alive; each entry point re-reads it and returns early on null.
     */
    private WeakReference<HuaweiMapControlFragment> mapControlRef;

    /**
     * The last state passed to initMapControls or switchMapControls. It is 0 until one of them
     * runs, which matches none of the handled states, so state 5 then takes its fade-in branch.
     */
    private int lastState;
    /**
     * The running state-transition animator, or null. switchMapControls cancels it before starting
     * another transition, and each animator clears it in onAnimationEnd, which also runs on
     * cancel.
     */
    private ValueAnimator controlsAnimator;
    /**
     * Remembers the last showAltitudeBtn request so that the state-4 fade-in in switchMapControls
     * only reveals the altitude button when it was asked for.
     */
    private boolean showAltitudeBtn;
    /**
     * The running nav panel hide animation, so a later show can cancel it.
     */
    private ValueAnimator navHideAnimator;

    HuaweiMapControlViewHelper(HuaweiMapControlFragment mapControl) {
        mapControlRef = new WeakReference<>(mapControl);
    }

    /**
     * Slides the nav info panel in or out over 400 ms by animating its top margin between minus
     * 56dp and 0. Together with it, topBgView alpha goes between 0 and 1 and topMenuView side
     * padding between 8dp and 12dp. Button backgrounds and the status bar style are switched at
     * the start or end of each animation.
     */
    void switchActionBar(boolean showNavInfo) {
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        Context context = mapControl.getContext();

        if (showNavInfo) {
            // Cancelling a pending hide runs its onAnimationEnd, which makes the panel INVISIBLE
            // and clears navHideAnimator. Without this, the visibility check below would see the
            // still-VISIBLE panel and skip the show.
            if (navHideAnimator != null) {
                navHideAnimator.cancel();
            }

            if (mapControl.navInfoPanel.getVisibility() == View.VISIBLE) {
                return;
            }

            // Three holders driven by one animator, read back by name in the update listener. At
            // density 2, for example, the margin runs from -112 px to 0 and the padding from 16 px
            // to 24 px.
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 0, 1),
                    PropertyValuesHolder.ofInt("padding", Density.dp2px(context, 8f), Density.dp2px(context, 12f)),
                    PropertyValuesHolder.ofInt("height", -Density.dp2px(context, 56f), 0)
            );

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue("height");
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    int padding = (int) animation.getAnimatedValue("padding");
                    mapControl.topBgView.setAlpha(alpha);
                    mapControl.topMenuView.setPadding(padding, 0, padding, 0);

                    // Assumes the panel's parent supplies MarginLayoutParams, otherwise this cast
                    // throws. Re-setting the params on each frame is what makes the layout apply
                    // the new top margin.
                    ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) mapControl.navInfoPanel.getLayoutParams();

                    lp.setMargins(0, height, 0, 0);
                    mapControl.navInfoPanel.setLayoutParams(lp);
                }
            });
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (mapControl.menuExitBtn.getVisibility() != View.VISIBLE) {
                        mapControl.menuExitBtn.setVisibility(View.VISIBLE);
                    }

                    // The panel is made visible at start, because its visibility is what both
                    // branches check to decide whether a show or hide is still needed.
                    mapControl.navInfoPanel.setVisibility(View.VISIBLE);
                    mapControl.topBgView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mapControl.topMenuBar.setBackgroundResource(R.drawable.sport_map_nav_bg);
                    mapControl.homeHide.setBackgroundResource(R.drawable.compat_selectable_item_round);
                    mapControl.menuCameraBtn.setBackgroundResource(R.drawable.compat_selectable_item_round);
                    mapControl.menuSettingBtn.setBackgroundResource(R.drawable.compat_selectable_item_round);

                    // The status bar is restyled only after the panel has fully slid in. When
                    // StatusBarUtil.darkMode returns false, shadowStatusBar is used with the same
                    // flag instead.
                    if (mapControl.sportActivity != null && !StatusBarUtil.darkMode(mapControl.sportActivity, true)) {
                        StatusBarUtil.shadowStatusBar(mapControl.sportActivity, true);
                    }
                }
            });

            animator.start();


        } else {
            // The panel stays VISIBLE for the whole hide animation and only becomes INVISIBLE in
            // onAnimationEnd, so a show during the hide must cancel it first (see the show
            // branch).
            if (mapControl.navInfoPanel.getVisibility() != View.VISIBLE) {
                return;
            }

            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 1, 0),
                    PropertyValuesHolder.ofInt("padding", Density.dp2px(context, 12f), Density.dp2px(context, 8f)),
                    PropertyValuesHolder.ofInt("height", 0, -Density.dp2px(context, 56f))
            );

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue("height");
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    int padding = (int) animation.getAnimatedValue("padding");
                    mapControl.topBgView.setAlpha(alpha);
                    mapControl.topMenuView.setPadding(padding, 0, padding, 0);

                    ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) mapControl.navInfoPanel.getLayoutParams();

                    lp.setMargins(0, height, 0, 0);
                    mapControl.navInfoPanel.setLayoutParams(lp);
                }
            });
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Button backgrounds are swapped at the start of the hide, whereas the show
                    // only swaps them at its end.
                    mapControl.topMenuBar.setBackgroundResource(0);
                    if (mapControl.menuExitBtn.getVisibility() == View.VISIBLE) {
                        mapControl.menuExitBtn.setVisibility(View.GONE);
                    }
                    mapControl.homeHide.setBackgroundResource(R.drawable.sport_map_btn_bg);
                    mapControl.menuCameraBtn.setBackgroundResource(R.drawable.sport_map_btn_bg);
                    mapControl.menuSettingBtn.setBackgroundResource(R.drawable.sport_map_btn_bg);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // INVISIBLE rather than GONE keeps the panel's layout space, while the top
                    // background is removed from layout entirely.
                    mapControl.navInfoPanel.setVisibility(View.INVISIBLE);
                    mapControl.topBgView.setVisibility(View.GONE);
                    navHideAnimator = null;

                    // The status bar flag depends on the current tile type: any type other than 1
                    // passes true. The mapTileChooser null check lets the hide finish without
                    // touching the status bar when no chooser is set.
                    if (mapControl.sportActivity != null && mapControl.mapTileChooser != null) {

                        int mapTileType = mapControl.mapTileChooser.getTileType();
                        boolean darkMode = mapTileType != 1;

                        if(!StatusBarUtil.darkMode(mapControl.sportActivity, darkMode)) {
                            StatusBarUtil.shadowStatusBar(mapControl.sportActivity, darkMode);
                        }
                    }
                }
            });

            animator.start();
            // Stored after start so a following show can cancel this hide. It is cleared in
            // onAnimationEnd, which also runs on cancel.
            navHideAnimator = animator;
        }
    }

    /**
     * Slides the search view down over the top menu, or back up, over 220 ms. Both views move
     * together by topBar's current height, so topBar must already be laid out for the distance to
     * be non-zero.
     */
    void switchSearch(boolean show) {
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        if (show) {

            if (mapControl.searchView.getVisibility() != View.VISIBLE) {
                final int transY = mapControl.topBar.getHeight();
                // trans runs from -height to 0 for the search view, while the menu gets -height -
                // trans, the mirror offset. With a height of 120 px, trans -120 puts the menu at
                // 0, and trans -40 puts it at -80, so the menu leaves as the search view enters.
                ValueAnimator anim = ValueAnimator.ofInt(-transY, 0);
                anim.setDuration(220);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int trans = (int) animation.getAnimatedValue();
                        mapControl.searchView.setTranslationY(trans);
                        mapControl.topMenuView.setTranslationY(-transY - trans);
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Made visible at start so the first frame already draws it at -height,
                        // just off the top.
                        mapControl.searchView.setVisibility(View.VISIBLE);
                    }
                });

                anim.start();
            }

        } else {
            // Only acts when the search view is shown. A hide that is still running leaves it
            // VISIBLE until the end, so a repeated hide starts another animator.
            if (mapControl.searchView.getVisibility() == View.VISIBLE) {
                final int transY = mapControl.topBar.getHeight();
                ValueAnimator anim = ValueAnimator.ofInt(0, -transY);
                anim.setDuration(220);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int trans = (int) animation.getAnimatedValue();
                        mapControl.searchView.setTranslationY(trans);
                        mapControl.topMenuView.setTranslationY(-transY - trans);
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE keeps the search view measured, so later
                        // slides reuse the same layout.
                        mapControl.searchView.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Applies a control state with no animation, for setting the initial layout; it also records
     * lastState so later animated switches start from the right state. actionBarHeight offsets the
     * translation of bottomControls.
     */
    void initMapControls(int state, int actionBarHeight) {
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        // Location mode 3 is the only mode in which states 4 and 5 enable the compass, both here
        // and in switchMapControls.
        boolean canShowCompass = mapControl.getLocationMode() == 3;
        if (state == 3) {
            //隐藏全部地图控件, 禁用指南针
            mapControl.roadBookBtn.setVisibility(View.INVISIBLE);
            mapControl.mRlSwitchMap.setVisibility(View.INVISIBLE);
            mapControl.toolBoxBtn.setVisibility(View.INVISIBLE);
            mapControl.teamLocBtn.setVisibility(View.INVISIBLE);
            mapControl.zoomView.setVisibility(View.INVISIBLE);
            mapControl.altitudeChartBtn.setVisibility(View.INVISIBLE);
            mapControl.cadenceTrainingModeView.setVisibility(View.INVISIBLE);
            // Shifts bottomControls down by the zoom view's height plus 10dp, minus the action bar
            // height. For example, a 200 px zoom view and 10dp at density 3 (30 px) with a 150 px
            // action bar gives 80 px.
            int transY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10f) - actionBarHeight;
            mapControl.bottomControls.setTranslationY(transY);
            // Only the alpha is forced to 1 here; the nav start button's visibility is left to
            // showNavStartBtn.
            mapControl.navStartBtn.setAlpha(1);
            mapControl.compassView.disableCompass();
        } else if (state == 5) {
            //只显示路书和地图图层按钮
            mapControl.roadBookBtn.setVisibility(View.VISIBLE);
            mapControl.mRlSwitchMap.setVisibility(View.VISIBLE);
            mapControl.toolBoxBtn.setVisibility(View.INVISIBLE);
            mapControl.teamLocBtn.setVisibility(View.INVISIBLE);
            mapControl.zoomView.setVisibility(View.INVISIBLE);
            int transY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10f) - actionBarHeight;
            mapControl.bottomControls.setTranslationY(transY);
            mapControl.navStartBtn.setAlpha(1);
            if (canShowCompass) {
                mapControl.compassView.enableCompass();
            }
        } else if (state == 4) {
            //显示全部地图控件
            mapControl.roadBookBtn.setVisibility(View.VISIBLE);
            mapControl.mRlSwitchMap.setVisibility(View.VISIBLE);

            mapControl.toolBoxBtn.setVisibility(View.VISIBLE);

            mapControl.teamLocBtn.setVisibility(View.VISIBLE);
            mapControl.zoomView.setVisibility(View.VISIBLE);
            mapControl.bottomControls.setTranslationY(0);

            // An alpha below 1 means the button's earlier pop-in did not finish, so it is replayed
            // from 0.4 scale. animate() returns the view's shared ViewPropertyAnimator, so a
            // listener attached earlier by showNavStartBtn also fires for this run.
            if (mapControl.navStartBtn.getVisibility() == View.VISIBLE
                    && mapControl.navStartBtn.getAlpha() < 1) {
                mapControl.navStartBtn.animate().cancel();
                mapControl.navStartBtn.setScaleX(0.4f);
                mapControl.navStartBtn.setScaleY(0.4f);
                mapControl.navStartBtn.animate().alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(300).start();

            }
            if (canShowCompass) {
                mapControl.compassView.enableCompass();
            }

        }

        // Recorded for all states, even ones that match none of the branches above.
        lastState = state;
    }

    /**
     * Animated form of initMapControls. Any transition still running is cancelled first, so its
     * end listener applies its final visibility before the new one starts. State 4 reads lastState
     * to decide whether to fade the compass, and state 5 reads it to decide between fading
     * controls out and fading them in.
     */
    void switchMapControls(int state, final int actionBarHeight) {
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        boolean canShowCompass = mapControl.getLocationMode() == 3;

        if (controlsAnimator != null && controlsAnimator.isRunning()) {
            controlsAnimator.cancel();
            controlsAnimator = null;
        }

        if (state == 3) {
            //淡出并隐藏全部地图控件, 禁用指南针
            final int transY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10f) - actionBarHeight;
            // Runs from 2 down to 0 under AccelerateInterpolator, so the value falls as 2 - 2t².
            // It only drops below 1 after about 71% of the 300 ms, roughly 212 ms, which keeps the
            // fade late and quick.
            ValueAnimator animator = ValueAnimator.ofFloat(2, 0);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    // Only views that are currently visible are faded, so hidden controls do not
                    // get their alpha changed.
                    if (mapControl.roadBookBtn.getVisibility() == View.VISIBLE) {
                        mapControl.roadBookBtn.setAlpha(alpha);
                    }
                    if (mapControl.mRlSwitchMap.getVisibility() == View.VISIBLE) {
                        mapControl.mRlSwitchMap.setAlpha(alpha);
                    }
                    if (mapControl.toolBoxBtn.getVisibility() == View.VISIBLE) {
                        mapControl.toolBoxBtn.setAlpha(alpha);
                    }
                    if(mapControl.altitudeChartBtn.getVisibility() == View.VISIBLE) {
                        mapControl.altitudeChartBtn.setAlpha(alpha);
                    }
                    if (mapControl.cadenceTrainingModeView.getVisibility() == View.VISIBLE) {
                        mapControl.cadenceTrainingModeView.setAlpha(alpha);
                    }
                    if (mapControl.compassView.isCompassEnabled()) {
                        mapControl.compassView.setAlpha(alpha);
                    }
                    // The end value is delivered exactly as 0 on the last frame, so the
                    // translation is applied then. If the animation is cancelled earlier, this
                    // never happens, although onAnimationEnd still hides the views.
                    if (alpha == 0) {
                        mapControl.bottomControls.setTranslationY(transY);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The team location button and the zoom view are not faded: they drop to alpha
                    // 0 at once.
                    if (mapControl.teamLocBtn.getVisibility() == View.VISIBLE) {
                        mapControl.teamLocBtn.setAlpha(0f);
                    }
                    if (mapControl.zoomView.getVisibility() == View.VISIBLE) {
                        mapControl.zoomView.setAlpha(0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // All controls end INVISIBLE whatever their state before, and the compass is
                    // disabled. The next fade-in sets their alpha back.
                    mapControl.roadBookBtn.setVisibility(View.INVISIBLE);
                    mapControl.mRlSwitchMap.setVisibility(View.INVISIBLE);
                    mapControl.toolBoxBtn.setVisibility(View.INVISIBLE);
                    mapControl.altitudeChartBtn.setVisibility(View.INVISIBLE);
                    mapControl.teamLocBtn.setVisibility(View.INVISIBLE);
                    mapControl.zoomView.setVisibility(View.INVISIBLE);
                    mapControl.cadenceTrainingModeView.setVisibility(View.INVISIBLE);
                    mapControl.compassView.disableCompass();
                    controlsAnimator = null;
                }
            });
            animator.start();
            // Saved so the next switchMapControls call can cancel this fade-out mid-way.
            controlsAnimator = animator;
        } else if (state == 5) {
            // Unlike state 3, bottomControls is moved at once, and the alpha-0 frame below only
            // sets the same value again.
            final int transY = mapControl.zoomView.getHeight() + Density.dp2px(mapControl.getContext(), 10f) - actionBarHeight;
            mapControl.bottomControls.setTranslationY(transY);
            if (lastState == 4) {
                //上一个状态为4时, 直接执行隐藏动画
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();
                        // Only the tool box and altitude buttons are faded. The road book and map
                        // switch buttons stay as they are, since this state keeps them.
                        if (mapControl.toolBoxBtn.getVisibility() == View.VISIBLE) {
                            mapControl.toolBoxBtn.setAlpha(alpha);
                        }
                        if(mapControl.altitudeChartBtn.getVisibility() == View.VISIBLE) {
                            mapControl.altitudeChartBtn.setAlpha(alpha);
                        }
                        if (alpha == 0) {
                            mapControl.bottomControls.setTranslationY(transY);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (mapControl.teamLocBtn.getVisibility() == View.VISIBLE) {
                            mapControl.teamLocBtn.setAlpha(0f);
                        }
                        if (mapControl.zoomView.getVisibility() == View.VISIBLE) {
                            mapControl.zoomView.setAlpha(0f);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapControl.toolBoxBtn.setVisibility(View.INVISIBLE);
                        mapControl.altitudeChartBtn.setVisibility(View.INVISIBLE);
                        mapControl.teamLocBtn.setVisibility(View.INVISIBLE);
                        mapControl.zoomView.setVisibility(View.INVISIBLE);
                        controlsAnimator = null;
                    }
                });
                animator.start();
                controlsAnimator = animator;
            } else {
                // In this branch no animator is stored, so these AnimationUtil fades cannot be
                // cancelled through controlsAnimator.
                AnimationUtil.fadeIn(mapControl.roadBookBtn, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.roadBookBtn.setVisibility(View.VISIBLE);
                    }
                });
                AnimationUtil.fadeIn(mapControl.mRlSwitchMap, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.mRlSwitchMap.setVisibility(View.VISIBLE);
                    }
                });

                // The compass is enabled, and its fade-in started, only in location mode 3.
                if (canShowCompass) {
                    AnimationUtil.fadeIn(mapControl.compassView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mapControl.compassView.enableCompass();
                        }
                    });
                }

                AnimationUtil.fadeIn(mapControl.cadenceTrainingModeView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Visibility is decided when the fade starts, so the cadence view is faded
                        // but left INVISIBLE unless training is active.
                        mapControl.cadenceTrainingModeView.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        } else if (state == 4) {
            // Copied because lastState is overwritten at the end of this method, before the
            // animation's callbacks read it.
            final int finalLastState = lastState;
            mapControl.bottomControls.setTranslationY(0);
            // Used as the marker of whether the full control set is already shown. If the zoom
            // view is visible, nothing is animated and only the translation reset above applies.
            if (mapControl.zoomView.getVisibility() != View.VISIBLE) {

                // Sampled before onAnimationStart makes everything visible. This way a road book
                // button or cadence view that was already showing keeps its alpha instead of
                // jumping back to 0.
                boolean showRoadBook = mapControl.roadBookBtn.getVisibility() == View.VISIBLE;
                boolean showCadenceStatusView = mapControl.cadenceTrainingModeView.getVisibility() == View.VISIBLE;

                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();
                        // Every other control's alpha is set from 0 up, including the altitude
                        // button when it stays INVISIBLE because showAltitudeBtn is false.
                        if (!showRoadBook) {
                            mapControl.roadBookBtn.setAlpha(alpha);
                        }
                        //显示有效模块
                        mapControl.mRlSwitchMap.setAlpha(alpha);
                        mapControl.toolBoxBtn.setAlpha(alpha);
                        mapControl.altitudeChartBtn.setAlpha(alpha);
                        mapControl.teamLocBtn.setAlpha(alpha);
                        mapControl.zoomView.setAlpha(alpha);
                        // The compass is only faded in when coming from state 3, the state that
                        // disabled it.
                        if (canShowCompass && finalLastState == 3) {
                            //显示指南针
                            mapControl.compassView.setAlpha(alpha);
                        }

                        if (!showCadenceStatusView) {
                            mapControl.cadenceTrainingModeView.setAlpha(alpha);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.roadBookBtn.setVisibility(View.VISIBLE);
                        mapControl.mRlSwitchMap.setVisibility(View.VISIBLE);
                        mapControl.toolBoxBtn.setVisibility(View.VISIBLE);
                        // Only revealed when showAltitudeBtn was last called with true.
                        if (showAltitudeBtn) {
                            mapControl.altitudeChartBtn.setVisibility(View.VISIBLE);
                        }
                        mapControl.teamLocBtn.setVisibility(View.VISIBLE);
                        mapControl.zoomView.setVisibility(View.VISIBLE);
                        mapControl.cadenceTrainingModeView.setVisibility(CadenceTrainingManager.isTraining() ? View.VISIBLE : View.INVISIBLE);
                        if (canShowCompass && finalLastState == 3) {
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
                // Saved so a later switch can cancel this fade-in.
                controlsAnimator = animator;
            }
        }

        // Updated even when a branch started nothing, so the next call compares against the state
        // just requested.
        lastState = state;
    }

    /**
     * Pops the nav start button in from 0.4 scale with an overshoot, or fades it out and then
     * makes it INVISIBLE. Both paths do nothing when the button is already in the requested
     * visibility.
     */
    void showNavStartBtn(boolean show) {
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }
        // Any running animation on the button is cancelled first, so a hide and a show that
        // overlap do not fight over alpha and scale.
        mapControl.navStartBtn.animate().cancel();
        if (show) {
            Log.i("mapControl", "showNavStartBtn: " + (mapControl.navStartBtn.getVisibility() != View.VISIBLE));
            if (mapControl.navStartBtn.getVisibility() != View.VISIBLE) {
                mapControl.navStartBtn.setScaleX(0.4f);
                mapControl.navStartBtn.setScaleY(0.4f);
                // The listener stays attached to the view's shared animator after this call, so
                // later animate() runs on the button (as in initMapControls) also trigger it.
                mapControl.navStartBtn.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapControl.navStartBtn.setScaleX(0.4f);
                        mapControl.navStartBtn.setScaleY(0.4f);

                        mapControl.navStartBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mapControl.navStartBtn.setScaleX(1f);
                        mapControl.navStartBtn.setScaleY(1f);
                    }
                }).alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(300).start();
            }
        } else {
            // After this fade the button is INVISIBLE, which is the condition the show path checks
            // before popping it in again.
            if (mapControl.navStartBtn.getVisibility() == View.VISIBLE) {
                AnimationUtil.fadeOut(mapControl.navStartBtn, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapControl.navStartBtn.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Stores the request for switchMapControls and sets the altitude button's visibility at once.
     * After both steps below, the button ends visible only when show is true and lastState is 4.
     * For example, show true with lastState 5 first sets VISIBLE, then the else branch sets it
     * INVISIBLE.
     */
    void showAltitudeBtn(boolean show) {
        // Stored before the fragment check, so the flag is kept even when no fragment is
        // available.
        showAltitudeBtn = show;
        final HuaweiMapControlFragment mapControl = mapControlRef.get();
        if (mapControl == null) {
            return;
        }

        mapControl.altitudeChartBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        if (show && lastState == 4) {
            if (mapControl.altitudeChartBtn.getVisibility() != View.VISIBLE) {
                mapControl.altitudeChartBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mapControl.altitudeChartBtn.getVisibility() == View.VISIBLE) {
                mapControl.altitudeChartBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

}
