/*
 * Drives the email binding screen under Robolectric, opened with a user id, a skip flag and a
 * type. Setup resets the preferences, records the privacy agreement, points the HTTP client at a
 * manual domain and base URL, and reports the policy as accepted. A register tap with an address
 * that has no at sign must end in the format-error toast.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.AccountInputView;
import start.ShadowProcessUtil;

/**
 * Email binding, opened as phone binding opens it: a malformed email is refused in plain words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EmailRegisterActivityTest {

    @After
    public void terminate() {
        // Shuts down the Sugar ORM context the app opened, so the next test does not inherit it.
        SugarContext.terminate();
    }

    @Test
    public void malformedEmailIsRefusedInPlainWords() {
        AppPreferences.refresh();
        // Records the agreement and then reports it accepted, before any screen is built.
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // the app's server: a port on this machine where none listens
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:9");
        // Runs after both values are stored, so the client picks up the manual domain and the base
        // URL set above.
        BiciHttpClient.initDomain();
        App.getContext().onPrivacyPolicyResult(true);
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class,
                new Intent(App.getContext(), EmailRegisterActivity.class).putExtra("user_id", 7).putExtra("skip", false).putExtra("type", 3))
                .setup().get();
        ((AccountInputView) activity.findViewById(R.id.emailView)).setText("rider");
        ((AccountInputView) activity.findViewById(R.id.passwordView)).setText("secret123");
        activity.findViewById(R.id.registerBtn).performClick();
        // Runs the main looper's pending work, so the toast the click posts exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mine profile email format error", ShadowToast.getTextOfLatestToast());
    }
}
