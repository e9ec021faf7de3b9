package im.xingzhe.mvp.view.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.ui.DashboardBehavior;
import start.ShadowProcessUtil;

/** The sport screen opens with its dashboard: the sheet in the state last saved, its watch faces and the start button on it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportDashboardFragmentTest {

    @Test
    public void sportScreenShowsItsDashboard() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);

        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();

        View sheet = activity.findViewById(R.id.dashboard_container);
        DashboardBehavior<View> behavior = DashboardBehavior.from(sheet);
        assertEquals(AppPreferences.getInstance().getDashboardState(), behavior.getState());
        assertTrue(sheet.isShown() && sheet.getHeight() > 0);
        assertTrue(activity.<ViewPager>findViewById(R.id.dashboard_view_pager).getAdapter().getCount() > 0);
        assertTrue(activity.findViewById(R.id.dashboard_start_sport).isShown());
    }
}
