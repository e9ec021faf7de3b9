/*
 * Opens the phone-binding screen for a saved user with id 7, after resetting preferences,
 * accepting the privacy agreement and setting the HTTP client to a local address. The tests then
 * check the field hints and input types, the bind button and sign-out link, and the toast shown
 * for an overlong code. Each test builds its own screen through open, and terminate runs after
 * every test.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.AccountInputView;
import start.ShadowProcessUtil;

/**
 * Phone binding, opened as the profile entry opens it for a user: the screen shows its controls,
 * its phone and code fields say what they take, and its last line carries the sign-out link over
 * characters 15-22 of st_bind_phone_logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PhoneBindActivityTest {

    @After
    public void terminate() {
        // Ends the Sugar ORM context that saving the User relied on.
        SugarContext.terminate();
    }

    @Test
    public void phoneAndCodeFieldsSayWhatTheyTake() {
        PhoneBindActivity activity = open();
        EditText phone = ((AccountInputView) activity.findViewById(R.id.phoneView)).getEditText();
        EditText code = ((AccountInputView) activity.findViewById(R.id.authcodeView)).getEditText();
        assertEquals("Phone number", phone.getHint().toString());
        // The input type must equal TYPE_CLASS_PHONE exactly, so any added variation flag would
        // fail the check.
        assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
        assertEquals("Verification code", code.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
    }

    @Test
    public void opensWithItsSignOutLink() {
        PhoneBindActivity activity = open();
        TextView bind = activity.findViewById(R.id.bindBtn);
        assertEquals(activity.getString(R.string.mine_bind_btn_bind), bind.getText().toString());
        assertTrue(bind.getHeight() > 0);

        TextView logout = activity.findViewById(R.id.tv_logout);
        Spanned text = (Spanned) logout.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span is expected; a second link anywhere in the text fails here.
        assertEquals(1, links.length);
        assertEquals("Log out", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Building the screen for this user must not close it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingNumberWithAnOverlongCodeAsksForAValidCode() {
        // This test opens with type 2, while every other test uses the default 3.
        PhoneBindActivity activity = open(2);
        ((AccountInputView) activity.findViewById(R.id.phoneView)).getEditText().setText("13800138000");
        ((AccountInputView) activity.findViewById(R.id.authcodeView)).getEditText().setText("12345678901");
        ((CheckBox) activity.findViewById(R.id.cb_login_user_agreement)).setChecked(true);
        TextView bind = activity.findViewById(R.id.bindBtn);
        // The button is enabled once phone, code and the agreement box are filled in. The
        // eleven-digit code is only rejected on click, with a toast, and the screen stays open.
        assertTrue(bind.isEnabled());
        bind.performClick();
        assertEquals(activity.getString(R.string.mine_profile_authcode_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static PhoneBindActivity open() {
        // Type 3 is the default that the field and link tests open with.
        return open(3);
    }

    private static PhoneBindActivity open(int type) {
        // Refreshes first, so the writes below go to this test's preferences.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // the app's server: a port on this machine where none listens
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:9");
        // initDomain runs after both values are written, so the client picks up the manual domain
        // and base URL. Calling it earlier would leave the previous address in place.
        BiciHttpClient.initDomain();
        App.getContext().onPrivacyPolicyResult(true);
        // The saved uid matches the "user_id" extra below, so the screen opens for a user that
        // exists in the database.
        User user = new User();
        user.setUid(7);
        user.save();

        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class,
                new Intent(App.getContext(), PhoneBindActivity.class).putExtra("user_id", 7).putExtra("type", type))
                .setup().get();
        // Runs the main looper's posted tasks, so work queued during setup is done before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
