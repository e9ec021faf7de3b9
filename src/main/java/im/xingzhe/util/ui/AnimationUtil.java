/*
 * Each method first cancels the view's running animation, so a new show or hide replaces the old
 * one. The hide methods set GONE when the animation ends, then reset the translation or alpha, so
 * the view returns to its normal place and opacity. The caller's listener only hears the end of a
 * hide.
 */
package im.xingzhe.util.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows and hides panels with a short slide or fade; a view being hidden is GONE at the end.
 */
public class AnimationUtil {

    private static final long DURATION = 250;

    /**
     * Slides the view up from below its place into sight; without animation it just appears.
     */
    public static void slideUpShow(final View view, boolean animate, Animator.AnimatorListener listener) {
        // Cancelling comes before VISIBLE, so anything a cancelled hide does at its end happens
        // first and VISIBLE is the last word.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        if (!animate) {
            view.setTranslationY(0);
            return;
        }
        // A view not yet laid out has height 0, so it starts 100 dp down instead, e.g. 200 px at
        // density 2.
        float from = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().density * 100;
        view.setTranslationY(from);
        view.animate().translationY(0).setDuration(DURATION).setListener(listener).start();
    }

    /**
     * Slides the view down out of sight, then hides it.
     */
    public static void slideDownHide(final View view, final Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        // Resetting after GONE makes a later plain VISIBLE show the view in place,
                        // not shifted down.
                        view.setTranslationY(0);
                        // The view's animator keeps its listener, so this end handler is cleared
                        // before another animation can reuse it.
                        view.animate().setListener(null);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }

    public static void fadeIn(final View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).setListener(listener).start();
    }

    public static void fadeOut(final View view, final Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        // Restoring full opacity after GONE keeps a later plain VISIBLE from
                        // showing an invisible view.
                        view.setAlpha(1f);
                        view.animate().setListener(null);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }
}
