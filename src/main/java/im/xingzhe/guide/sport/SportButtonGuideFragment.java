/*
 * Shows a guide over the bottom navigation bar with a bouncing sport button. Tapping the cover
 * view ends the guide and clicks the real start-sport button. onGuideReady inflates the layout,
 * targets the bar, wires the click, adds the view and starts an endless bounce, and onDestroyView
 * cancels that bounce. advanceGuide does nothing here, and onGuideTouch reports every touch as not
 * handled.
 */
package im.xingzhe.guide.sport;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import im.xingzhe.R;
import im.xingzhe.guide.AbstractGuideFragment;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.guide.ViewGuideTarget;
import im.xingzhe.mvp.view.widget.SportBottomNavigationBar;

public class SportButtonGuideFragment extends AbstractGuideFragment {
    /**
     * Non-null while the bounce is running, which stops startPulseAnimation from starting a second
     * one.
     */
    private Animator animator;

    private void startPulseAnimation(GuideWidgetFrameLayout view) {
        if (animator != null) {
            return;
        }
        View texture = view.findViewById(R.id.guide_sport_btn);

        // Moves the button up 20 px, and reverse mode brings it back, so each up or down leg takes
        // 1 s with deceleration and repeats without end.
        ObjectAnimator pulseAnimation = ObjectAnimator.ofFloat(texture, View.TRANSLATION_Y, -20);
        pulseAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        pulseAnimation.setDuration(1_000);
        pulseAnimation.setInterpolator(new DecelerateInterpolator());
        pulseAnimation.setTarget(texture);
        pulseAnimation.start();
        this.animator = pulseAnimation;
    }

    private void cancelPulseAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Cleared so that a later startPulseAnimation can run again.
        animator = null;
    }

    @Override
    protected boolean onGuideTouch(MotionEvent event) {
        return false;
    }

    private void clickStartSportButton(SportBottomNavigationBar bottomNavigationBar) {
        // The guide is dismissed and finished first, and only then is the real button clicked.
        dismissGuide();
        finishGuide();

        final View startSportButton = bottomNavigationBar.findViewById(R.id.btn_start_sport);
        // If the bar has no start button, the guide still ends but nothing is clicked.
        if (startSportButton == null) {
            return;
        }
        startSportButton.performClick();
    }

    @Override
    protected void onGuideReady(Activity activity, View fragmentRootView) {
        if (activity == null || fragmentRootView == null) {
            return;
        }
        // Stays null when the root view is not a ViewGroup and is passed to from as it is.
        ViewGroup container = null;
        if (fragmentRootView instanceof ViewGroup) {
            container = (ViewGroup) fragmentRootView;
        }
        final GuideWidgetFrameLayout frameLayout = GuideWidgetFrameLayout.from(container, R.layout.layout_guide_sport_btn);

        final SportBottomNavigationBar bottomNavigationBar = activity.findViewById(R.id.bottom_navigation_bar);
        // The target is the whole navigation bar, not just the sport button.
        frameLayout.setTarget(ViewGuideTarget.of(bottomNavigationBar));

        final View view = frameLayout.findViewById(R.id.guide_sport_btn_cover);
        view.setOnClickListener(v -> {
            clickStartSportButton(bottomNavigationBar);
        });
        addGuideView(frameLayout);
        startPulseAnimation(frameLayout);
    }

    @Override
    protected void advanceGuide() {
        // ignore.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelPulseAnimation();
    }
}
