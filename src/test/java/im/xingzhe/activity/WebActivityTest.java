/*
 * Drives the web screen in Robolectric with a URL and title extra and walks its toolbar link
 * through three states: hidden at launch, shown with the close text after a back press that
 * navigates inside the page, and finishing the activity on click. The back press can only stay
 * inside the page because the shadow WebView is given two history entries first.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The web screen's close link in its toolbar: hidden at first, it shows its word once the user
 * goes back inside the page, and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WebActivityTest {

    @Test
    public void closeLinkShowsAfterGoingBackAndClosesTheScreen() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // as the club news' competition entry opens it
        Intent intent = new Intent(App.getContext(), WebActivity.class)
                .putExtra("web_url", "https://www.ride-app.example/race").putExtra("title", "Race");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        TextView close = activity.findViewById(R.id.toolbar_title_left);
        assertFalse(close.isShown());
        WebView web = activity.findViewById(R.id.webView);
        // Two history entries leave an earlier page to return to, which is why the back press
        // below is expected to keep the screen open.
        shadowOf(web).pushEntryToHistory("https://www.ride-app.example/race");
        shadowOf(web).pushEntryToHistory("https://www.ride-app.example/race/2");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(close.isShown());
        assertEquals(activity.getString(R.string.close), close.getText().toString());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
