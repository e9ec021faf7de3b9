/*
 * Checks that AndroidBridge's onBackPressed, reached through DWebView's "_dsbridge" interface from
 * a non-main thread named "JavaBridge", finishes the activity and answers the page's callback.
 * PageWebView throws when canGoBack or goBack runs off the main looper, so the test fails if the
 * bridge touches web-view history from the caller's thread. The test waits for the thread to end
 * and then runs the main looper before checking.
 */
package im.xingzhe.activity.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;
import wendu.dsbridge.DWebView;

/** The profile page's native methods, called by the page's script on the bridge's own thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class AndroidBridgeTest {

    /** A web view that, like the platform's, refuses calls from any thread but its own. */
    static class PageWebView extends DWebView {
        PageWebView(Context context) {
            super(context);
        }

        @Override
        public boolean canGoBack() {
            checkThread();
            return super.canGoBack();
        }

        @Override
        public void goBack() {
            checkThread();
            super.goBack();
        }

        private void checkThread() {
            // A plain thread has no looper, or one that is not the main looper, so any call from
            // it throws.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("A WebView method was called on thread '"
                        + Thread.currentThread().getName() + "'. All WebView methods must be called on the same thread.");
            }
        }
    }

    @Test
    public void backPressFromThePageWithNoHistoryClosesThePageAndAnswers() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileEditJsBridgeActivity.Companion.launch(caller);
        UserProfileEditJsBridgeActivity activity = Robolectric.buildActivity(UserProfileEditJsBridgeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The bridge is attached to this checking web view rather than to the activity's own.
        PageWebView webView = new PageWebView(activity);
        webView.addJavascriptObject(new AndroidBridge(webView, activity, new GenericResponse<>()), null);
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        // The call method is found by reflection on the DWebView-supplied interface object and
        // made accessible before invoking it.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The _dscbstub value names the page callback, which the answer evaluated in the page must
        // contain.
        String args = new JSONObject().put("data", "").put("_dscbstub", "dscb1").toString();
        // The call runs on a separate thread named as the platform's bridge thread, and join waits
        // for it, so a thread-check failure surfaces as an AssertionError there.
        Thread pageThread = new Thread(() -> {
            try {
                call.invoke(bridge, "onBackPressed", args);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, "JavaBridge");
        pageThread.start();
        pageThread.join();
        // Runs whatever the bridge posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer must name the dscb1 callback.
        assertTrue(answer, answer != null && answer.contains("dscb1"));
    }
}
