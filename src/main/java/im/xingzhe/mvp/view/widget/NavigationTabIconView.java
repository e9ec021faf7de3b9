/*
 * Shows a tab icon that cross-fades between two stacked images, one unselected and one selected,
 * as its checked state changes, with a short scale-and-lift bounce when animation is allowed. The
 * single ValueAnimator in motion drives both images through applyImageMotion. selectionProgress
 * and iconOpacity are the shared state that applyProgress turns into alphas. Each animation starts
 * from the current on-screen values, so interrupting one continues smoothly, and finishMotion
 * snaps everything to the rest pose for the current checked state.
 */
package im.xingzhe.mvp.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

final class NavigationTabIconView extends FrameLayout {

    private final ImageView unselectedIcon;
    private final ImageView selectedIcon;
    private int unselectedResource;
    private int selectedResource;
    /**
     * Clamped to 0..1, this is the share of the selected image that shows; 1 - progress is the
     * share of the unselected one.
     */
    private float selectionProgress;
    /**
     * This multiplies both alphas. An icon swap drops it to 0.45 and eases it back to 1.
     */
    private float iconOpacity = 1f;
    private boolean checked;
    /**
     * Holds the running animator, or null. Listeners compare against it so that callbacks from a
     * superseded animator do nothing.
     */
    private ValueAnimator motion;

    NavigationTabIconView(Context context) {
        super(context);
        setTag("navigation-tab-icon");
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setClipChildren(false);
        setClipToPadding(false);
        unselectedIcon = image(context);
        selectedIcon = image(context);
        // The selected image starts hidden, matching selectionProgress 0.
        selectedIcon.setAlpha(0f);
    }

    void setChecked(boolean isChecked, boolean animate) {
        // Repeating the current state does nothing, so a running animation is not restarted.
        if (checked == isChecked) return;
        checked = isChecked;
        setSelected(isChecked);
        if (animate && shouldAnimateIcon()) {
            animateToState(false);
        } else {
            finishMotion();
        }
    }

    void setIcons(@DrawableRes int unselected, @DrawableRes int selected, boolean appearanceAnimation) {
        if (this.unselectedResource == unselected && this.selectedResource == selected)
            return;
        // An unselectedResource of 0 means this is the first assignment, and the first assignment
        // never animates.
        boolean replacingIcons = this.unselectedResource != 0;
        this.unselectedResource = unselected;
        this.selectedResource = selected;
        unselectedIcon.setImageResource(unselected);
        selectedIcon.setImageResource(selected);
        // Reapplying the progress gives the new images alphas that match the current state.
        applyProgress(selectionProgress);
        if (appearanceAnimation && replacingIcons && shouldAnimateIcon()) {
            animateToState(true);
        }
    }

    private void animateToState(boolean iconChanged) {
        final boolean existingMotion = motion != null;
        final float startProgress = selectionProgress;
        // A fresh check starts from a slight shrink to 0.94. Otherwise the animation continues
        // from the current scale.
        final float startScale = existingMotion || !checked ? selectedIcon.getScaleX() : 0.94f;
        final float startY = selectedIcon.getTranslationY();
        final float targetOpacity = iconChanged ? 0.45f : iconOpacity;
        cancelMotion();
        applyImageMotion(startProgress, startScale, startY, targetOpacity);
        final float targetProgress = checked ? 1f : 0f;
        // The lift is 2dp; at a density of 3 that is 6 pixels.
        final float jumpHeight = 2f * getResources().getDisplayMetrics().density;
        motion = ValueAnimator.ofFloat(0f, 1f);
        // An icon swap or an uncheck takes 180ms, and a check takes 350ms.
        motion.setDuration(iconChanged || !checked ? 180L : 350L);
        motion.setInterpolator(new DecelerateInterpolator());
        motion.addUpdateListener(animation -> {
            if (motion != animation) return;
            float progress = (float) animation.getAnimatedValue();
            // The bounce is sin(t·π) over the linear time fraction: 0 at both ends and 1 halfway.
            // Progress, by contrast, follows the decelerate curve.
            float bounce = (float) Math.sin(Math.min(1f, (float) animation.getCurrentPlayTime() / animation.getDuration()) * Math.PI);
            // When checking from 0.94, the scale overshoots by up to 0.07 mid-way. At the end the
            // bounce is about 0, leaving the scale at about 1.
            float scale = startScale + (1f - startScale) * progress + (checked ? 0.07f : -0.035f) * bounce;
            float y = startY * (1f - progress) - (checked ? jumpHeight * bounce : 0f);
            // Opacity eases from the target up to 1; for an icon swap that is 0.45 to 1.
            applyImageMotion(startProgress + (targetProgress - startProgress) * progress, scale, y, targetOpacity + (1f - targetOpacity) * progress);
        });
        motion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (motion != animation) return;
                motion = null;
                // finishMotion sets the exact rest values, removing any small residue from the
                // sine.
                finishMotion();
            }
        });
        motion.start();
    }

    private void applyImageMotion(float progress, float scale, float y, float opacity) {
        iconOpacity = opacity;
        transformImage(unselectedIcon, scale, y);
        transformImage(selectedIcon, scale, y);
        applyProgress(progress);
    }

    private void applyProgress(float progress) {
        selectionProgress = Math.max(0f, Math.min(1f, progress));
        unselectedIcon.setAlpha((1f - selectionProgress) * iconOpacity);
        selectedIcon.setAlpha(selectionProgress * iconOpacity);
    }

    private void cancelMotion() {
        ValueAnimator animation = motion;
        // Clearing the field before cancelling makes the cancelled animator's onAnimationEnd see a
        // mismatch. It then skips finishMotion, which would otherwise snap the icon
        // mid-transition.
        motion = null;
        if (animation != null) animation.cancel();
    }

    private ImageView image(Context context) {
        ImageView image = new ImageView(context);
        image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Both images fill the frame and lie on top of each other.
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    private boolean shouldAnimateIcon() {
        return isAttachedToWindow()
                && isLaidOut()
                && isShown()
                && ValueAnimator.areAnimatorsEnabled();
    }

    private static void transformImage(ImageView image, float scale, float y) {
        image.setScaleX(scale);
        image.setScaleY(scale);
        image.setTranslationY(y);
    }

    void finishMotion() {
        cancelMotion();
        // The container's own alpha, scale and translation are also reset, leaving it unscaled and
        // in place.
        applyImageMotion(checked ? 1f : 0f, 1f, 0f, 1f);
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setTranslationY(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the animator and leaves the rest pose, so a view that is attached again
        // does not start mid-motion.
        finishMotion();
        super.onDetachedFromWindow();
    }
}
