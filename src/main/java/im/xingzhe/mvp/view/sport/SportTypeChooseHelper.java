/*
 * Shows and hides a sport-type chooser overlay whose items rise into place one after another, and
 * reports the picked type and visibility changes to a listener. showTypeChooser binds to the given
 * view group every time, fades it in, and only then starts the staggered item animation.
 * hideTypeChooser fades and slides the chooser down, removes it from its parent and drops every
 * view reference, so the next show must pass a view again. An item click maps the child's index in
 * the item container through typeArrays to the reported type.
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
import im.xingzhe.lib.widget.utils.Density;

class SportTypeChooseHelper implements View.OnClickListener {

    /**
     * Entry i is the type reported for the container's i-th child, so the container needs at most
     * seven children.
     */
    private int[] typeArrays = new int[] {
            3, 2,
            1, 6,
            5, 8,
            0
    };

    private Interpolator interpolator;
    private ViewGroup sportTypeChooser;
    private ViewGroup chooserItemContainer;
    private View[] itemViews;
    private ValueAnimator itemAnimator;
    private ViewPropertyAnimator typeAnimator;

    private OnSportTypeChangeListener typeChangeListener;

    SportTypeChooseHelper(OnSportTypeChangeListener listener) {
        this.typeChangeListener = listener;
        // Shapes only the item translation; item alpha follows the plain linear progress.
        interpolator = new OvershootInterpolator();
    }

    /**
     * Collects the container's children in order and makes this the click listener for each item
     * and for the chooser root.
     */
    private void initView(ViewGroup typeChooser) {
        this.sportTypeChooser = typeChooser;
        this.chooserItemContainer = (ViewGroup) sportTypeChooser.findViewById(R.id.sport_type_layout);
        itemViews = new View[chooserItemContainer.getChildCount()];
        for (int i = 0; i < itemViews.length; i++) {
            View child = chooserItemContainer.getChildAt(i);
            itemViews[i] = child;
            child.setOnClickListener(this);
        }
        this.sportTypeChooser.setOnClickListener(this);
    }

    void showTypeChooser(ViewGroup typeChooser) {
        // Any running show or hide is stopped first so two animators never drive the same view.
        if (typeAnimator != null) {
            typeAnimator.cancel();
        }
        if (itemAnimator != null && itemAnimator.isRunning()) {
            itemAnimator.cancel();
        }

        initView(typeChooser);

        // Starts transparent so the 200 ms fade-in runs from 0 to 1.
        sportTypeChooser.setAlpha(0f);
        typeAnimator = sportTypeChooser.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Items are pushed down by the container height and made transparent at
                        // fade start, so they stay hidden until startItemAnim moves them.
                        int containerHeight = chooserItemContainer.getHeight();
                        for (View item : itemViews) {
                            item.setTranslationY(containerHeight);
                            item.setAlpha(0f);
                        }
                        sportTypeChooser.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        typeAnimator = null;
                        // Items begin moving only after the chooser has fully faded in.
                        startItemAnim();
                        if (typeChangeListener != null) {
                            typeChangeListener.onVisibleChanged(true);
                        }
                    }
                })
                .alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        typeAnimator.start();
    }

    /**
     * One ValueAnimator drives every item: item i starts 60·i ms in and runs for 400 ms. Example
     * with 7 items: total 60·6 + 400 = 760 ms and totalFactor = 400/760 ≈ 0.526. Item 3 starts at
     * 180/760 ≈ 0.237, so at overall 0.5 its local progress is (0.5 − 0.237)/0.526 ≈ 0.5.
     */
    private void startItemAnim() {
        final int size = itemViews.length;
        final int localInterval = 60, localDuration = 400;
        final int totalDuration = localInterval * (size - 1) + localDuration;
        final float totalFactor = 1f * localDuration / totalDuration;
        // Items travel from half the container height up to 40 dp; items that have not started yet
        // stay where onAnimationStart put them.
        final int fromY = chooserItemContainer.getHeight() / 2;
        final int toY = Density.dp2px(chooserItemContainer.getContext(), 40);
        itemAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        itemAnimator.setInterpolator(new LinearInterpolator());
        itemAnimator.setDuration(totalDuration);
        itemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float totalAnimatedFactor = (float) animation.getAnimatedValue();
                for (int i = 0; i < size; i++) {
                    float localStartFactor = 1f * (localInterval * i) / totalDuration;
                    if (totalAnimatedFactor < localStartFactor) {
                        continue;
                    }

                    float localAnimatedFactor = (totalAnimatedFactor - localStartFactor)
                            / totalFactor;
                    // Clamped so finished items hold their final place while later items are still
                    // moving.
                    if (localAnimatedFactor > 1f) {
                        localAnimatedFactor = 1f;
                    }

                    View child = itemViews[i];
                    child.setAlpha(localAnimatedFactor);
                    float translateFactor = interpolator.getInterpolation(localAnimatedFactor);
                    // The overshoot curve carries an item past toY and back, while its alpha rises
                    // linearly.
                    child.setTranslationY(fromY + translateFactor * (toY - fromY));
                }
            }
        });
        itemAnimator.start();
    }

    /**
     * Returns false, without animating, when no chooser is bound or it is not visible; otherwise
     * it starts the 200 ms hide and returns true.
     */
    boolean hideTypeChooser() {
        if (typeAnimator != null) {
            typeAnimator.cancel();
        }
        if (itemAnimator != null && itemAnimator.isRunning()) {
            itemAnimator.cancel();
        }
        // Checked after the cancels so even an ignored call stops a running animation.
        if (sportTypeChooser == null || sportTypeChooser.getVisibility() != View.VISIBLE) {
            return false;
        }
        typeAnimator = sportTypeChooser.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((ViewGroup) sportTypeChooser.getParent()).removeView(sportTypeChooser);
                        // With these cleared, later item clicks are ignored by the null check in
                        // onClick, and the next show must bind a view again.
                        sportTypeChooser = null;
                        chooserItemContainer = null;
                        itemViews = null;
                        typeAnimator = null;
                        if (typeChangeListener != null) {
                            typeChangeListener.onVisibleChanged(false);
                        }
                    }
                })
                .alpha(0f)
                .translationY(sportTypeChooser.getHeight() / 2)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        typeAnimator.start();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The switch view closes the chooser instead of picking a type.
        if (v.getId() == R.id.dashboard_sport_type_switch) {
            hideTypeChooser();
            return;
        }

        if (chooserItemContainer == null) {
            return;
        }

        // 根据index获取type
        int index = chooserItemContainer.indexOfChild(v);
        // indexOfChild gives -1 for any view that is not a direct child of the container, such as
        // the chooser root, so those clicks report nothing.
        if (index != -1 && typeChangeListener != null) {
            typeChangeListener.onTypeChanged(typeArrays[index]);
        }
    }
}
