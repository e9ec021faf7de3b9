/*
 * Checks how IntentUtils turns a launch banner or a chat message into an intent. A banner's type
 * picks the target activity, and its event id travels as an extra. An unknown type gives null, and
 * a guest tapping a members' banner is sent to sign in. Activities started directly are read from
 * the application's shadow.
 */
package im.xingzhe.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.activity.EventActivity;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import start.ShadowProcessUtil;

/** What a tapped launch banner opens (LaunchActivity: buildBannerIntent): its type picks the screen, its id goes along, members' pages ask a guest to sign in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class BannerIntentTest {

    /**
     * All intents and started activities in these tests go through this one application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bannerTypesOpenTheirScreens() {
        // Type 1100 opens the events list; the id of 0 is not needed for it.
        assertEquals(EventActivity.class.getName(), IntentUtils.buildBannerIntent(app, banner(1100, 0)).getComponent().getClassName());

        Intent event = IntentUtils.buildBannerIntent(app, banner(1101, 42));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        // The event id is read back as a long extra under "event_id".
        assertEquals(42L, event.getLongExtra("event_id", 0));

        // A type the mapping does not know yields null rather than an intent.
        assertNull(IntentUtils.buildBannerIntent(app, banner(4242, 1)));
    }

    @Test
    public void aGuestIsSentToSignInInstead() {
        // No user is signed in here, so type 1400 returns null and starts the account login screen
        // directly.
        assertNull(IntentUtils.buildBannerIntent(app, banner(1400, 0)));
        assertEquals(AccountNumLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tapped route-comment message (1402, MessageListFragment) whose extra names the route but no workout opens nothing and does not crash. */
    @Test
    public void aRouteMessageWithoutItsWorkoutOpensNothing() {
        ChatMessage message = new ChatMessage();
        message.setType(1402);
        // The extra carries only a dorrorix_id and no workout, which is the case the test
        // exercises.
        message.setExtra("{\"dorrorix_id\":7}");
        assertFalse(IntentUtils.jumpIntent(app, message));
        // Besides returning false, jumpIntent must start no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds a banner with only its type and event id set; every other field keeps its default.
     */
    private static LaunchBanner banner(int type, long id) {
        LaunchBanner banner = new LaunchBanner();
        banner.setBannerType(type);
        banner.setEventId(id);
        return banner;
    }
}
