/*
 * Flashes a view's background from a base color to a highlight color and back over 800 ms. The
 * constructor saves the view's background drawable at that moment. start animates the view's
 * backgroundColor property, which replaces the background with a plain color, and the listener
 * puts the saved drawable back when the animation ends or is cancelled. cancel acts only on an
 * animator that is running.
 */
package im.xingzhe.util.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;

public class ItemHighlightAnimator {

    private @ColorInt int backgroundColor;
    private @ColorInt int highlightColor;
    /**
     * Captured once in the constructor; a background set on the view later is overwritten by this
     * older drawable when the flash finishes.
     */
    private Drawable originalBackground;

    private Animator animator;
    private View itemView;

    public ItemHighlightAnimator(View itemView, @ColorInt int highlightColor, @ColorInt int backgroundColor) {
        this.itemView = itemView;
        this.originalBackground = itemView.getBackground();
        this.highlightColor = highlightColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Static package-level accessor for the animated view.
     */
    static View getItemView(ItemHighlightAnimator animator) {
        return animator.itemView;
    }

    private void resumeBackground() {
        this.itemView.setBackground(originalBackground);
    }

    public void cancel() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
    }

    public void start() {
        // Three values make the color go base, highlight, base; ofArgb blends them as ARGB colors.
        // Each start builds a new animator without cancelling the previous one.
        this.animator = ObjectAnimator.ofArgb(
                itemView,
                "backgroundColor",
                backgroundColor, highlightColor, backgroundColor);

        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Restoring on cancel as well as on end keeps the view from being left with a flat
                // color after an interrupted flash.
                resumeBackground();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resumeBackground();
            }
        });
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.setDuration(800);
        this.animator.start();
    }
}
