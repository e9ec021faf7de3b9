/*
 * Builds the power-tab guide for the workout detail screen. When the host is a
 * WorkoutDetailActivity, it finds the power tab inside the scroll tab strip. It then inflates the
 * power guide layout, targets that tab with both the layout and a rounded-rect highlight, and adds
 * it as a guide view. Any failure along the way is printed, and nothing is added if it happens
 * before addGuideView.
 */
package im.xingzhe.guide.workout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.guide.AbstractGuideFragment;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.guide.RoundRectHighlightBackground;
import im.xingzhe.guide.ViewGuideTarget;
import im.xingzhe.lib.widget.ScrollTabStrip;

public class WorkoutDetailGuideFragment extends AbstractGuideFragment {

    @Override
    protected void onGuideReady(Activity activity, View view) {
        try {
            ViewGroup container = view.findViewById(this.getContainerId());
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (getActivity() instanceof WorkoutDetailActivity) {
                ScrollTabStrip scrollTabStrip = activity.findViewById(R.id.workout_scrollTabStrip);
                // The strip's first child is the row that holds the individual tab slots.
                LinearLayout slotLayout = (LinearLayout) scrollTabStrip.getChildAt(0);
                // Picks child 2 when the activity has a slope tab and child 1 otherwise. With a
                // slope tab present, the third slot is highlighted.
                View powerSlot = slotLayout.getChildAt(((WorkoutDetailActivity) getActivity()).hasSlopeTab ? 2 : 1);
                ViewGuideTarget powerViewTarget = ViewGuideTarget.of(powerSlot);
                // add target
                GuideWidgetFrameLayout spoLayout = (GuidePowerTabLayout) inflater.inflate(R.layout.layout_guide_power, container, false);
                // The layout target and the highlight background each wrap the same power slot, so
                // both follow that view.
                spoLayout.setTarget(ViewGuideTarget.of(powerSlot));
                spoLayout.setGuideBackground(new RoundRectHighlightBackground(powerViewTarget, spoLayout));
                addGuideView(spoLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
