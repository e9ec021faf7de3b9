/*
 * Checks that the profile edit page's "refreshProfile" bridge message updates the signed-in user
 * with the name and city exactly as sent, keeping a quote and a newline. A stored user with uid 7
 * named "rider" is signed in first. The screen is then launched as in the app, its bridge is
 * reached by reflection, and the message is sent with the profile as a quoted JSON string. The
 * test idles the main looper until the name is no longer "rider", or for at most about five
 * seconds.
 */
package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import start.ShadowProcessUtil;

/** The profile edit page hands the edited profile back ("refreshProfile") to be saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class UserProfileEditJsBridgeActivityTest {

    @Test
    public void profileWithAQuoteAndANewlineIsSavedAsSent() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // The user is saved and signed in before launch; the name "rider" is the value the wait
        // loop below watches for a change.
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.save();
        App.getContext().setSigninUser(user);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileEditJsBridgeActivity.Companion.launch(caller);
        UserProfileEditJsBridgeActivity activity = Robolectric.buildActivity(UserProfileEditJsBridgeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Field webView = BaseJsBridgeWebActivity.class.getDeclaredField("webView");
        webView.setAccessible(true);
        Object bridge = shadowOf((WebView) webView.get(activity)).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // the page sends the profile as a quoted JSON string
        String profile = new JSONObject().put("name", "say \"go\"").put("city", "Old\nTown").toString();
        // quote escapes the profile text once more, so inside the message the name say "go"
        // carries its quotes and the city its newline escaped at two levels; the exact strings
        // come back only if the handler decodes both levels.
        send.invoke(bridge, new JSONObject().put("handlerName", "refreshProfile")
                .put("data", JSONObject.quote(profile)).toString());
        // The loop ends as soon as the name differs from "rider", after at most 50 rounds of 100
        // ms each.
        for (int wait = 0; wait < 50 && "rider".equals(App.getContext().getSigninUser().getName()); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Both values are compared with the quote and the newline intact, so any dropped or extra
        // escape fails here.
        assertEquals("say \"go\"", App.getContext().getSigninUser().getName());
        assertEquals("Old\nTown", App.getContext().getSigninUser().getCity());
    }
}
