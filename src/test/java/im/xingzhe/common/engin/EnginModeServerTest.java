/*
 * Drives the engineering screen through its list rows and the AlertDialogs they open. In the first
 * test, picking the server row, then the test server, then a port, stores a server index and port
 * in the preferences. DomainManager then reports that the running server differs from the stored
 * one. Two more tests check that an oversized port and a non-numeric route id are refused with a
 * toast. Each test starts from refreshed preferences with the privacy agreement accepted.
 */
package im.xingzhe.common.engin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.DomainManager;
import start.ShadowProcessUtil;

/**
 * The engineering screen's server setting: its third row offers the servers; picking the test server stores it
 * and asks for its port (empty keeps 80), and the app then knows that it must restart on the new server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EnginModeServerTest {

    /**
     * The engineering screen needs the privacy agreement accepted and reported to the App before
     * it works.
     */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
    }

    /**
     * Idles the main looper so a dialog opened by the last click is shown before it is fetched.
     */
    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first EditText under a view; returns null when none is found.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void testServerWithItsPortIsStored() {
        EnginModeActivity activity = Robolectric.buildActivity(EnginModeActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.engin_function_list);
        assertEquals("服务器配置", rows.getAdapter().getItem(2));
        // Clicks position 2 with id 2; no row view is needed for the click listener.
        rows.performItemClick(null, 2, 2);

        ListView servers = latest().getListView();
        // The server dialog offers four servers.
        assertEquals(4, servers.getAdapter().getCount());
        servers.performItemClick(null, 2, 2); // the test server

        AlertDialog port = latest();
        // The port dialog's first EditText receives the port.
        editText(port.getWindow().getDecorView()).setText("8080");
        port.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The defaults 0 and 80 are chosen to differ from the expected values, so a missing write
        // fails the test.
        assertEquals(2, AppPreferences.getInstance().getInt("httpDomain", 0));
        assertEquals(8080, AppPreferences.getInstance().getInt("httpDomain_port", 80));
        final List<String> told = new ArrayList<>();
        // Records whether checkDomain decides the app must switch servers or can stay.
        DomainManager.getInstance().setOnDomainSwitchListener(new DomainManager.OnDomainSwitchListener() {
            @Override
            public void onSwitchDomain() {
                told.add("switch");
            }

            @Override
            public void onNoNeedSwitchDomain() {
                told.add("stay");
            }
        });
        // The running server (1) differs from the stored one (2), so the listener is told to
        // switch.
        DomainManager.getInstance().checkDomain();
        // The app started on the manifest's server (no HTTP_DOMAIN: production, 1).
        assertEquals(1, App.getContext().getHttpDomain());
        assertEquals("[switch]", told.toString());
    }

    /** A port beyond the int range is refused with a message; the stored port stays. */
    @Test
    public void testPortTooLargeIsRefused() {
        EnginModeActivity activity = Robolectric.buildActivity(EnginModeActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.engin_function_list);
        rows.performItemClick(null, 2, 2);
        latest().getListView().performItemClick(null, 2, 2); // the test server

        AlertDialog port = latest();
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so it cannot be read as an int port.
        editText(port.getWindow().getDecorView()).setText("99999999999");
        port.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("输入数据不合法！", ShadowToast.getTextOfLatestToast());
        // The port still reads as the default 80, showing that nothing was stored.
        assertEquals(80, AppPreferences.getInstance().getInt("httpDomain_port", 80));
    }

    /** In a debuggable build the route export row asks for a route id; an id that is no number is refused with a message. */
    @Test
    public void testRouteIdThatIsNoNumberIsRefused() {
        // Sets the debuggable flag before the activity is built, so its row list includes the
        // route export row.
        App.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        EnginModeActivity activity = Robolectric.buildActivity(EnginModeActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.engin_function_list);
        assertEquals("路书转SPRINT导航文件", rows.getAdapter().getItem(15));
        rows.performItemClick(null, 15, 15);

        AlertDialog ask = latest();
        // "12a" mixes a letter into the digits, so it cannot be read as a number.
        editText(ask.getWindow().getDecorView()).setText("12a");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("输入数据不合法！", ShadowToast.getTextOfLatestToast());
    }
}
