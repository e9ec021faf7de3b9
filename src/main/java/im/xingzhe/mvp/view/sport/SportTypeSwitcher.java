/*
 * Shows and hides a sport-type chooser overlay and passes the user's choice to a
 * MapControlListener. showChooser binds the chooser view it is given, fades it in, then brings
 * each item up from below in turn with an overshoot; hideChooser fades it out while moving it
 * down, then detaches it from its parent and drops every view reference. A click on an item maps
 * its child index to a type id from typeIds and passes it to listener.onTypeChanged, while the
 * switch view closes the chooser. Both methods cancel running animations first, and
 * onVisibleChanged fires only after each animation ends.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import im.xingzhe.R;
import im.xingzhe.util.DensityUtils;

class SportTypeSwitcher implements View.OnClickListener {

    private ViewGroup chooserView;                          // 运动类型选择器
    private ViewGroup sportTypeLayout;                      // sportTypeViews 的父控件
    private ViewPropertyAnimator chooserAnimator;           // chooserView 动画
    private View[] sportTypeViews;                          // chooserView 中的各种运动 item

    private ValueAnimator itemsAnimator;                    // 各种运动 item 的动画Animator

    private Interpolator interpolator;

    /**
     * Type id for each item, indexed by its child position in sportTypeLayout; a layout with more
     * than seven children would index past this array in onClick.
     */
    private int[] typeIds = new int[]{3, 2, 1, 6, 5, 8, 0};

    private MapControlListener listener;

    SportTypeSwitcher(MapControlListener listener) {
        this.listener = listener;
        interpolator = new OvershootInterpolator();
    }

    /**
     * 初始化 sportTypeChooser 的监听
     */
    private void bindChooser(ViewGroup sportTypeChooser) {

        // Fields are rebound on every show because hideChooser clears them after removing the
        // view.
        this.chooserView = sportTypeChooser;
        sportTypeLayout = (ViewGroup) sportTypeChooser.findViewById(R.id.sport_type_layout);
        sportTypeViews = new View[sportTypeLayout.getChildCount()];

        for (int i = 0; i < sportTypeViews.length; ++i) {
            View sportTypeView =  sportTypeLayout.getChildAt(i);
            sportTypeViews[i] = sportTypeView;
            // The items and the chooser root share this listener; onClick tells them apart by id
            // and child index.
            sportTypeView.setOnClickListener(this);
        }

        chooserView.setOnClickListener(this);
    }

    /**
     * 逐个显示SportTypeItem
     */
    private void animateItemsIn() {

        final int itemCount = sportTypeViews.length;
        final int duration = 400;                       // 单个item的显示时间
        final int interval = 60;                        // 按顺序逐个显示动画的间隔
        // With seven items: 400 + 60 * 6 = 760 ms in total, and each item's own fade covers 400 /
        // 760 ≈ 0.526 of the overall progress.
        final int wholeDuration = duration + interval * (itemCount - 1);
        final float singleStepPercent = duration * 1f / wholeDuration;
        final int baseY = sportTypeLayout.getHeight() / 2;
        final int maxTransY = DensityUtils.dp2px(sportTypeLayout.getContext(), 40f);

        itemsAnimator = ValueAnimator.ofFloat(0, 1);
        itemsAnimator.setInterpolator(new LinearInterpolator());
        itemsAnimator.setDuration(wholeDuration);
        itemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();

                for (int i = 0; i < itemCount; ++i) {
                    // Item i starts at i * 60 / 760 of the progress, so item 3 starts at about
                    // 0.237, and its own progress reaches 1 after another 0.526.
                    float viewStartPer = i * interval * 1f / wholeDuration;
                    if (ratio < viewStartPer) {
                        continue;
                    }
                    float viewPercent = (ratio - viewStartPer) / singleStepPercent;
                    if (viewPercent > 1) {
                        viewPercent = 1f;
                    }
                    View sportTypeView = sportTypeViews[i];
                    sportTypeView.setAlpha(viewPercent);
                    float transPer = interpolator.getInterpolation(viewPercent);
                    // Translation moves from half the layout height toward the 40dp offset; the
                    // overshoot interpolator carries it briefly past that target before it
                    // settles.
                    sportTypeView.setTranslationY(baseY + (maxTransY - baseY) * transPer);
                }
            }
        });

        itemsAnimator.start();
    }

    /**
     * 隐藏chooserView, 如果隐藏成功则返回true, 否则返回false
     */
    boolean hideChooser() {

        if (chooserAnimator != null) {
            chooserAnimator.cancel();
        }

        // Stopping the item stagger keeps it from writing alpha and translation to views about to
        // be removed.
        if (itemsAnimator != null && itemsAnimator.isRunning()) {
            itemsAnimator.cancel();
        }

        // Returns false when no chooser is bound or it is not visible, so the caller knows whether
        // a hide began.
        if (chooserView != null && chooserView.getVisibility() == View.VISIBLE) {

            chooserAnimator = chooserView.animate()
                    .setDuration(200)
                    .alpha(0)
                    .translationY(chooserView.getHeight() / 2)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                         @Override
                         public void onAnimationStart(Animator animation) {
                             super.onAnimationStart(animation);
                         }

                         @Override
                         public void onAnimationEnd(Animator animation) {
                             super.onAnimationEnd(animation);
                             ((ViewGroup)chooserView.getParent()).removeView(chooserView);
                             // After removal all references are null, so a later show must pass
                             // the view in again; the listener hears onVisibleChanged(false) only
                             // once the animation has finished.
                             chooserView = null;
                             sportTypeLayout = null;
                             sportTypeViews = null;
                             chooserAnimator = null;

                             if (listener != null) {
                                 listener.onVisibleChanged(false);
                             }
                         }
                     });
            chooserAnimator.start();
            return true;
        }

        return false;
    }

    /**
     * 显示chooserView
     */
    void showChooser(ViewGroup typeChooser) {

        if (chooserAnimator != null) {
            chooserAnimator.cancel();
        }

        if (itemsAnimator != null && itemsAnimator.isRunning()) {
            itemsAnimator.cancel();
        }

        bindChooser(typeChooser);
        // Alpha starts at 0 so the fade begins from transparent; at animation start the items are
        // pushed down by the full layout height and made transparent before the chooser becomes
        // visible.
        chooserView.setAlpha(0);
        chooserAnimator = chooserView.animate()
                .setDuration(200)
                .alpha(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter(){
                     @Override
                     public void onAnimationStart(Animator animation) {
                         super.onAnimationStart(animation);
                         //隐藏所有运动类型item
                         int totalHei = sportTypeLayout.getHeight();
                         for (View item : sportTypeViews) {
                             item.setTranslationY(totalHei);
                             item.setAlpha(0);
                         }
                         chooserView.setVisibility(View.VISIBLE);
                     }

                     @Override
                     public void onAnimationEnd(Animator animation) {
                         super.onAnimationEnd(animation);
                         // Items stagger in only after the container fade has ended.
                         chooserAnimator = null;
                         //各个 sportTypeItem 依次出现动画
                         animateItemsIn();

                         if (listener != null) {
                             listener.onVisibleChanged(true);
                         }
                     }
                 });
        chooserAnimator.start();
    }


    // 监听点击事件，响应 chooserView 和 sportTypeLayout 的点击事件
    @Override
    public void onClick(View v) {
        int viewIdx;

        // The switch button closes the chooser, and any direct child of sportTypeLayout selects
        // the type at the same index; the index is computed only while the layout is bound.
        if (v.getId() == R.id.dashboard_sport_type_switch) {
            hideChooser();
        } else if(sportTypeLayout != null && (viewIdx = sportTypeLayout.indexOfChild(v)) != -1) {
            // 切换运动类型
            if(listener != null) {
                listener.onTypeChanged(typeIds[viewIdx]);
            }
        }
    }
}
