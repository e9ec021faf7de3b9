/*
 * Hosts GenericJsFragment in a FragmentActivity, added with commitNow so its view exists at once.
 * The first test sends a teammateLocation message through the bridge's JavaScript interface and
 * waits for the riding teammate's screen to start. It then feeds the screen's handler two members'
 * locations and checks that the card names the teammate. The second checks that toThirdApp loads
 * its address only while a page on the app's own host is current, as reported by the web view
 * client's onPageStarted. The third checks the toolbar title, the load progress and the no-network
 * panel, whose close button finishes the host.
 */
package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.TeamLocationActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.jsbridge.BridgeWebView;
import start.ShadowProcessUtil;

/**
 * The web page fragment shows its toolbar with the title it is given, its load progress, and on a
 * failed load its no-network panel, whose close button closes the page; the page's teammateLocation call opens the riding teammate's screen: the team map of the page's
 * event, which shows that teammate's card when the members' locations arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GenericJsFragmentTest {

    @Test
    public void teammateLocationOpensTheTeammatesCard() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // Event 15 set here must reach the teammate screen as its team_id extra.
        AppPreferences.getInstance().setEventId(15);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericJsFragment fragment = GenericJsFragment.Companion.newInstance("https://www.ride-app.example/team", "", false, true);
        // commitNow attaches the fragment before requireView below; a plain commit would leave it
        // unattached until the looper runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BridgeWebView webView = fragment.requireView().findViewById(R.id.webView);
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // The data field is itself a JSON string carrying the teammate id 42, and cb_1 is the
        // callback id.
        send.invoke(bridge, "{\"handlerName\":\"teammateLocation\",\"data\":\"{\\\"id\\\":42}\",\"callbackId\":\"cb_1\"}");
        Intent started = null;
        // The activity starts asynchronously, so the loop runs the main looper and checks for up
        // to 50 rounds of 100 ms; if none starts, started is still null and the next line fails.
        for (int wait = 0; wait < 50 && started == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) Thread.sleep(100);
        }
        assertEquals(WebBridgeNativeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42L, started.getLongExtra(WebBridgeNativeActivity.ARG_RIDING_USER_ID, -1));

        WebBridgeNativeActivity screen = Robolectric.buildActivity(WebBridgeNativeActivity.class, started).setup().get();
        // The event id set earlier arrives as the team id.
        assertEquals(15L, screen.getIntent().getLongExtra("team_id", -1));
        // the team's latest locations, as the poll hands them to the screen's handler
        ArrayList<LatestLocation> members = new ArrayList<>();
        members.add(new LatestLocation(new JSONObject("{\"user\":{\"id\":7,\"username\":\"Other\"},\"latitude\":30.1,\"longitude\":120.1}")));
        members.add(new LatestLocation(new JSONObject("{\"user\":{\"id\":42,\"username\":\"Rider\"},\"latitude\":30.2,\"longitude\":120.2}")));
        // The private handler field is declared on TeamLocationActivity, and reading it from this
        // screen works only because the screen is an instance of that class.
        Field field = TeamLocationActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(screen);
        // Sends the two members to the handler as the poll would; running the looper delivers the
        // message.
        Message.obtain(handler, R.id.msg_map_team_member_data, members).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = screen.findViewById(R.id.tv_sport_map_user_name);
        // The card shows member 42's name, not that of the other member.
        assertEquals("Rider", name.getText().toString());
    }

    /** The page's control calls are answered for the app's own pages only, not for a page elsewhere that a link led to. */
    @Test
    public void controlCallsAnswerTheAppsOwnPagesOnly() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericJsFragment fragment = GenericJsFragment.Companion.newInstance("https://www.ride-app.example/mall", "", false, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BridgeWebView webView = fragment.requireView().findViewById(R.id.webView);
        Object control = shadowOf(webView).getJavascriptInterface("control");
        Method toThirdApp = control.getClass().getMethod("toThirdApp", String.class, String.class);
        toThirdApp.setAccessible(true);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Once a page on another host has started, toThirdApp loads nothing and the last loaded
        // address stays the fragment's first one.
        client.onPageStarted(webView, "https://news.example/story", null);
        toThirdApp.invoke(control, "com.example.reader", "https://news.example/reader");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.ride-app.example/mall", shadowOf(webView).getLastLoadedUrl());

        // Back on the app's own host, the same call loads the address it was given.
        client.onPageStarted(webView, "https://www.ride-app.example/mall", null);
        toThirdApp.invoke(control, "com.example.reader", "https://www.ride-app.example/reader");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.ride-app.example/reader", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void toolbarProgressAndNoNetworkPanelShow() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericJsFragment fragment = GenericJsFragment.Companion.newInstance("https://www.ride-app.example/shop", "Shop", false, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        assertTrue(toolbar != null && toolbar.isShown());
        assertEquals("Shop", ((TextView) root.findViewById(R.id.toolbar_title)).getText().toString());
        BridgeWebView webView = root.findViewById(R.id.webView);
        // Reporting 40 through the chrome client must show the progress bar at 40.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        ProgressBar progress = root.findViewById(R.id.web_progress);
        assertTrue(progress.isShown());
        assertEquals(40, progress.getProgress());

        View noNetwork = root.findViewById(R.id.ll_no_network);
        assertFalse(noNetwork.isShown());
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, a failed host lookup as when offline;
        // it must bring up the no-network panel.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://www.ride-app.example/shop");
        assertTrue(noNetwork.isShown());
        TextView close = noNetwork.findViewById(R.id.btn_close);
        assertTrue(close.isShown() && close.getText().length() > 0);
        // The panel's close button finishes the host activity.
        close.performClick();
        assertTrue(host.isFinishing());
    }
}
