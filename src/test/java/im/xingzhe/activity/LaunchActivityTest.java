package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.view.activity.MainTabActivity;

/**
 * The splash: once the agreement is given and no banner is stored, it opens the main tabs after its
 * second's delay and the launch thread's banner query; without the agreement it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyActivityTest.MainProcess.class)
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
    public void withoutAgreementOpensNothing() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
