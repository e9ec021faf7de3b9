/*
 * Builds the sport-page guide for the hide button above the dashboard pager. The close-button
 * layout is inflated into the fragment's container, its text bubble is anchored to the pager, and
 * a circular highlight is drawn around the hide button. Both targets come from views found in the
 * activity.
 */
package im.xingzhe.guide.sport;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.guide.AbstractGuideFragment;
import im.xingzhe.guide.CircleHighlightBackground;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.guide.ViewGuideTarget;

public class SportGuideFragment extends AbstractGuideFragment {

    @Override
    protected void onGuideReady(Activity activity, View fragmentRootView) {
        if (activity == null || fragmentRootView == null) {
            return;
        }
        // The container id comes from the base class.
        final ViewGroup container = fragmentRootView.findViewById(getContainerId());
        final LayoutInflater inflater = LayoutInflater.from(activity);

        final View mainHideBtn = activity.findViewById(R.id.sport_home_hide);
        final ViewGuideTarget pagerTarget = ViewGuideTarget.of(activity.findViewById(R.id.dashboard_view_pager));
        final ViewGuideTarget hideBtnTarget = ViewGuideTarget.of(mainHideBtn);

        // Inflated without attaching, and addGuideView adds it later. The cast requires the
        // layout's root to be a GuideSportCloseButtonLayout.
        final GuideWidgetFrameLayout closeButtonLayout = (GuideSportCloseButtonLayout) inflater.inflate(R.layout.layout_guide_sport_hide, container, false);
        // The layout uses the pager as its target while the highlight circles the hide button, so
        // the two use different targets.
        closeButtonLayout.setTarget(pagerTarget);
        closeButtonLayout.setGuideBackground(new CircleHighlightBackground(hideBtnTarget, closeButtonLayout));

        addGuideView(closeButtonLayout);
    }

}
