/*
 * Opens the agreement screen, clicks accept or decline, and reads the outcome from
 * PermissionHelper.checkUserAgreement and the next started activity. A third test triggers the
 * user agreement link's span directly and inspects the dialog it shows: the loaded page, the back
 * word and closing. The refresh runs before every test, so an agreement stored by accept cannot
 * show up in decline.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.PermissionHelper;
import start.ShadowProcessUtil;

/**
 * The first start's agreement screen: accepting stores the agreement and opens the launch screen,
 * declining stores nothing, and the links in its texts open the agreement page with a back button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PrivacyActivityTest {

    /** AppPreferences keeps the preferences of the App it was made for: read this test's. */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
    }

    private static PrivacyActivity open() {
        // setup runs create, start and resume, so the buttons are laid out and clickable when the
        // test gets the activity.
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    @Test
    public void acceptStoresAgreementAndOpensLaunch() {
        PrivacyActivity activity = open();
        // Checking false first shows the agreement was not already stored, so the true afterwards
        // comes from the click.
        assertFalse(PermissionHelper.checkUserAgreement());
        activity.findViewById(R.id.btn_accept).performClick();
        assertTrue(PermissionHelper.checkUserAgreement());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineStoresNothing() {
        PrivacyActivity activity = open();
        activity.findViewById(R.id.btn_cancel).performClick();
        assertFalse(PermissionHelper.checkUserAgreement());
        // Declining starts no activity at all, not even the launch screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensAgreementPage() {
        TextView text = open().findViewById(R.id.txt_user_agreement);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The one span is clicked directly with the text view as its widget, instead of tapping at
        // a character position.
        links[0].onClick(text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.webView);
        // The WebView shadow records the last URL loaded, which must be the user agreement
        // constant.
        assertEquals(Constants.URL_USER_AGREEMENT, shadowOf(page).getLastLoadedUrl());
        // the back button has its word beside it
        ViewGroup bar = (ViewGroup) dialog.findViewById(R.id.img_back).getParent();
        boolean word = false;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // The |= accumulates over all children, so any one visible TextView holding the back
            // string passes, wherever it sits in the bar.
            word |= child instanceof TextView && child.isShown() && ((TextView) child).getText().toString().equals(text.getContext().getString(R.string.back));
        }
        assertTrue(word);
        // The back image closes the dialog itself, without finishing the activity underneath.
        dialog.findViewById(R.id.img_back).performClick();
        assertFalse(dialog.isShowing());
    }
}
