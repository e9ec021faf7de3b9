package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The data layout page of a bike computer: launch opens the Nav's bundled page, and the page's
 * request for the device's panel file ("getPanels") is answered with a failure when the device is
 * not connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DataLayoutBridgeActivityTest {

    @Test
    public void panelsOfADeviceNotConnectedAnswerFailure() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DataLayoutBridgeActivity.Companion.launch(caller, 28, "", "AA:BB:CC:DD:EE:FF", "NAV");
        DataLayoutBridgeActivity activity = Robolectric.buildActivity(DataLayoutBridgeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(DataLayoutBridgeActivity.XOSS_NAV_PANEL_ASSETS_URL, web.getLastLoadedUrl());

        // what the page's script calls through the bridge's JavaScript interface
        Object bridge = web.getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"getPanels\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        for (int wait = 0; wait < 50 && !String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb_1") && answer.contains("get failed"));
    }
}
