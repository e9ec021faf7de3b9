/*
 * Shows the privacy update sheet with a PrivacyAgreementHandler built from a user whose privacy
 * version is 5. It reads the clickable spans in the description to check that both document titles
 * are linked and in order. It then taps agree, and the preferences must record version 5 for that
 * uid while the sheet's fragment is removed.
 */
package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.view.fragment.MineFragment;
import im.xingzhe.mvp.view.fragment.PrivacyAgreementHandler;
import start.ShadowProcessUtil;

/** The sheet the mine tab shows when the privacy policy changed: it links both documents, and agreeing records the new version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PrivacyUpdateTipsSheetTest {

    @Test
    public void agreeingRecordsTheNewPolicyVersion() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        User user = new User();
        user.setUid(7);
        // Version 5 is the value that agreeing must store for uid 7.
        user.setPrivacyVersion(5);

        // The handler receives a MineFragment that is never attached to any activity.
        PrivacyUpdateTipsSheetFragment.newInstance(new PrivacyAgreementHandler(user, new MineFragment()))
                .show(fragments, "privacy");
        // Idling runs the pending show transaction, so the dialog and its views exist before the
        // lookup.
        ShadowLooper.idleMainLooper();
        PrivacyUpdateTipsSheetFragment sheet = (PrivacyUpdateTipsSheetFragment) fragments.findFragmentByTag("privacy");

        Spanned desc = (Spanned) ((TextView) sheet.getDialog().findViewById(R.id.txt_desc)).getText();
        // getSpans returns the links in text order here, so index 0 must be the first title and
        // index 1 the second.
        ClickableSpan[] links = desc.getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals("《用户协议》", link(desc, links[0]));
        assertEquals("《隐私政策》", link(desc, links[1]));

        sheet.getDialog().findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
        // The version is read back by uid, which confirms the agreement went to this user's entry.
        assertEquals(5, AppPreferences.getInstance().getPrivacyVersion(7));
        assertNull(fragments.findFragmentByTag("privacy"));
    }

    private static String link(Spanned text, ClickableSpan span) {
        // The linked text runs from the span's start to its end in the description.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
