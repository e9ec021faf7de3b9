/*
 * Starts the auth activity under Robolectric after the privacy agreement is recorded, then reads
 * back the last URL its web view loaded and checks that it is the HTTPS login-auth address.
 */
package im.xingzhe.igps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The iGPS account binding page, whose page hands the login result to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class IgpsAuthActivityTest {

    @Test
    public void authPageLoadsOverHttps() {
        // The agreement is stored and reported to the App before the activity is built, so the
        // page starts in the agreed state.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        IgpsAuthActivity page = Robolectric.buildActivity(IgpsAuthActivity.class).setup().get();
        // Idling the main looper makes any load posted during setup run before the last loaded URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = page.findViewById(R.id.wvAuth);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL is the failure message, so a wrong address shows up in the report.
        assertTrue(loaded, loaded.startsWith("https://my.igpsport.com/webapi/WebLoginAuth?"));
    }
}
