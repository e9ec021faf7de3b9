package im.xingzhe.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.ChallengeFragment;
import im.xingzhe.fragment.EventFragment;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The events screen's two pages: the event list's challenge tab brings the challenge page into the
 * screen, and the challenge page's event tab brings the event list back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EventActivityTest {

    @Test
    public void tabsSwitchThePages() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        activity.showEvent(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof EventFragment);

        activity.findViewById(R.id.challengeView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof ChallengeFragment);

        activity.findViewById(R.id.eventView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof EventFragment);
    }

    private static Object page(EventActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewsContainer);
    }
}
