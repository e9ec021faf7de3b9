package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import start.ShadowProcessUtil;

/**
 * The splash: once the agreement is given and no banner is stored, it opens the main tabs after its
 * second's delay and the launch thread's banner query; a stored video banner plays the video at its
 * address; without the agreement it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class LaunchActivityTest {

    /** AppPreferences keeps the preferences of the App it was made for: read this test's. */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
    }

    private static Intent nextScreen(LaunchActivity activity) throws InterruptedException {
        Intent next = null;
        // the banner query runs on the "launch-thread" and answers on the main looper
        for (int i = 0; i < 20 && next == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void agreedWithoutBannerOpensMainTabs() throws Exception {
        // what PrivacyActivity's accept does
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void videoBannerPlaysItsVideo() throws Exception {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        LaunchBanner banner = new LaunchBanner();
        banner.setServerId(5);
        banner.setType(2300);
        banner.setImageUrl("https://example.com/ad.mp4");
        banner.setBannerUrl("https://example.com/ad");
        banner.setEndTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        banner.setShowCount(1);
        banner.save();

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewGroup videoBox = activity.findViewById(R.id.rl_video);
        for (int i = 0; i < 20 && !(videoBox.getChildAt(0) instanceof VideoView); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("https://example.com/ad.mp4", shadowOf((VideoView) videoBox.getChildAt(0)).getVideoPath());
    }

    @Test
    public void withoutAgreementOpensNothing() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
