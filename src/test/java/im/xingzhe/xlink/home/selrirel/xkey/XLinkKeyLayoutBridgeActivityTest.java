/*
 * Opens the X-Key layout activity from the intent that its companion launch starts, so it gets the
 * launch's extras. It then reads the base activity's private webView by reflection and sends an
 * onSavePanels message through the JavaScript interface registered as WebViewJavascriptBridge. The
 * main looper is idled until the last evaluated script names the callback id, for at most 50
 * rounds. The answer must name that id and "device not ready".
 */
package im.xingzhe.xlink.home.selrirel.xkey;

import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import im.xingzhe.App;
import im.xingzhe.activity.web.BaseJsBridgeWebActivity;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The X-Key layout page reads the panels that the page saves ("onSavePanels"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class XLinkKeyLayoutBridgeActivityTest {

    @Test
    public void savedPanelsWithAnEscapedQuoteInAValueParse() throws Exception {
        // The stored privacy agreement and the app's agreement callback are set before any
        // activity is built.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts an intent from caller with the device address; the next line takes that
        // intent via getNextStartedActivity.
        XLinkKeyLayoutBridgeActivity.Companion.launch(caller, 1, "", "AA:BB:CC:DD:EE:FF");
        XLinkKeyLayoutBridgeActivity activity = Robolectric.buildActivity(XLinkKeyLayoutBridgeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // webView is a private field of BaseJsBridgeWebActivity, so it is reached by reflection.
        Field webView = BaseJsBridgeWebActivity.class.getDeclaredField("webView");
        webView.setAccessible(true);
        ShadowWebView web = shadowOf((WebView) webView.get(activity));
        Object bridge = web.getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // panels whose key name holds a quote: {"success":true,"data":{"name":"say \"go\""}}
        String panels = "{\"success\":true,\"data\":{\"name\":\"say \\\"go\\\"\"}}";
        // The envelope of handlerName, data and callbackId is sent as one JSON string, with the
        // panels JSON nested as a string value.
        send.invoke(bridge, new JSONObject().put("handlerName", "onSavePanels").put("data", panels)
                .put("callbackId", "cb_1").toString());
        // Each round idles the looper and sleeps 100 ms, about 5 seconds in all; String.valueOf
        // turns a not-yet-set script into "null" so the check cannot throw.
        for (int wait = 0; wait < 50 && !String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // no device here, so the parsed panels are answered "device not ready"
        String answer = web.getLastEvaluatedJavascript();
        // The answer is the assertion message, so a failure shows what the page was sent.
        assertTrue(answer, answer.contains("cb_1") && answer.contains("device not ready"));
    }
}
