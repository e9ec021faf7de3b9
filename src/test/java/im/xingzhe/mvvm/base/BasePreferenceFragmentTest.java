/*
 * Checks that a preference page that opts into the app's message events still gets them after it
 * has been replaced and then popped back from the fragment back stack. A real activity hosts the
 * page in a container, and a plain fragment replaces it on the back stack. After the stack is
 * popped, one message is sent to the page and must be counted exactly once, so both a lost and a
 * doubled registration fail.
 */
package im.xingzhe.mvvm.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** A settings page that takes the app's messages keeps taking them after it comes back from the back stack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class BasePreferenceFragmentTest {

    /**
     * An empty preference page that counts each message delivered to it; returning true from
     * registerMessageEvent opts it into message delivery.
     */
    public static class Page extends BasePreferenceFragment {
        int received;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        @Override
        protected boolean registerMessageEvent() {
            return true;
        }

        @Override
        public boolean onMessage(int event, int arg1, int arg2, Object obj, Bundle bundle) {
            received++;
            return false;
        }
    }

    @Test
    public void messagesStillArriveAfterReturningFromTheBackStack() {
        // Preferences are reloaded and the privacy agreement is stored and accepted before the
        // activity is built.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // guide_root is used here only as the id of the container the fragments go into.
        host.setId(R.id.guide_root);
        activity.setContentView(host);
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.guide_root, page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.guide_root, new Fragment())
                .addToBackStack(null).commit();
        // commit() is asynchronous; idling runs the replace and any main-thread work it queues
        // before the page is brought back.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The container's id doubles as the event code, and idling the main looper lets a delivery
        // queued on it run before the count is read.
        page.sendMessage(R.id.guide_root);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.received);
    }
}
