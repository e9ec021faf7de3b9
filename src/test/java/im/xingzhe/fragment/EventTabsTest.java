package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.LaunchBanner;
import start.ShadowProcessUtil;

/** The events screen a launch banner of type 1100 opens: its event tabs and the challenge page switch into each other. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EventTabsTest {

    @Test
    public void eventListAndChallengePageSwitch() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        LaunchBanner banner = new LaunchBanner();
        banner.setBannerType(1100);
        Intent intent = IntentUtils.buildBannerIntent(RuntimeEnvironment.getApplication(), banner);
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().get();

        activity.showEvent(true);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("附近", pager.getAdapter().getPageTitle(0));
        assertEquals("我的", pager.getAdapter().getPageTitle(1));

        activity.findViewById(R.id.challengeView).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof ChallengeFragment);

        activity.findViewById(R.id.eventView).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof EventFragment);
    }

    private static Fragment shown(EventActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewsContainer);
    }
}
