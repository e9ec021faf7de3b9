/*
 * Checks that a "lordevioDetail" message sent through the invitation partner page's JavaScript
 * bridge starts the route detail screen exactly once, carrying the route id from the message. The
 * screen is launched as a caller would launch it. The bridge object registered on the base class's
 * private webView is then reached by reflection and sent a JSON message, as the page would send
 * one. For about two seconds the test drains the main looper and every started intent, keeping
 * only the detail screen's intents, so that a second start would also be counted.
 */
package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.List;

import im.xingzhe.App;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The partner page opens a route's detail ("lordevioDetail"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class InvitationPartnerJSBridgeActivityTest {

    @Test
    public void routeDetailOpensOnceWithItsId() throws Exception {
        // The preferences are reloaded and the privacy agreement is accepted before any screen is
        // built.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that launch starts from the caller is replayed into buildActivity, so the
        // screen gets the same extras it would get in the app.
        InvitationPartnerJSBridgeActivity.Companion.launch(caller);
        InvitationPartnerJSBridgeActivity activity = Robolectric.buildActivity(InvitationPartnerJSBridgeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // webView is declared on BaseJsBridgeWebActivity, so the field must be looked up on that
        // class and not on the subclass.
        Field webView = BaseJsBridgeWebActivity.class.getDeclaredField("webView");
        webView.setAccessible(true);
        // Robolectric's shadow WebView keeps each object passed to addJavascriptInterface under
        // its name.
        Object bridge = shadowOf((WebView) webView.get(activity)).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // data is the quoted string {"serverId":123} rather than a nested object, so the handler
        // has to parse it a second time to read 123.
        send.invoke(bridge, new JSONObject().put("handlerName", "lordevioDetail")
                .put("data", JSONObject.quote("{\"serverId\":123}")).toString());
        // the detail screens started, whatever else the page starts (sign-in without a user)
        List<Intent> details = new ArrayList<>();
        // The loop never stops early: it runs all 20 rounds of 100 ms, so a duplicate start made
        // late still lands in details.
        for (int wait = 0; wait < 20; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every intent started in this round is drained, and those for other screens are
            // skipped.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (LordeVioDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                    details.add(started);
                }
            }
            Thread.sleep(100);
        }
        assertEquals(1, details.size());
        // The default of 0 makes the check fail when the extra is missing.
        assertEquals(123L, details.get(0).getLongExtra("extra_route_id", 0));
    }
}
