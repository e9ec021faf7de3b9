/*
 * Drives the pairing screens under Robolectric: a launcher on a plain host activity starts
 * XPairManagerActivity for a NAV, and the started intent is replayed into a real activity that is
 * clicked past its intro. Each test then reaches a page by navigating the nav host's controller,
 * flushing the main looper after each step, and checks which controls are shown. isIn tells a
 * hidden control that sits inside its state's panel from one that is missing. The account test
 * holds the binding request on a local HTTP server behind a latch so the page can be seen
 * mid-binding, then releases it and stops the server.
 */
package im.xingzhe.device.sgdevcie.xpair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.room.MultiInstanceInvalidationService;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice;
import im.xingzhe.manager.AppPreferences;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The bike computer pairing (XPairManagerActivity), launched as the product list launches it for
 * a NAV: each page shows only the controls of the state it is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class XPairManagerActivityTest {

    /**
     * Used both as the BleDescriptionDevice's address and to get the BluetoothDevice from the
     * default adapter, so the two agree; getRemoteDevice accepts only a well-formed
     * colon-separated MAC.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:28";

    @Before
    public void setUp() {
        // Room's invalidation service is bound to a real binder made here, so a bindService for it
        // connects instead of failing.
        App app = (App) RuntimeEnvironment.getApplication();
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        // Preferences are refreshed and the agreement recorded before App is told the result, the
        // same order the other screen tests follow.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        app.onPrivacyPolicyResult(true);
    }

    @Test
    public void searchAndPairingPagesShowTheirStatesControlsOnly() {
        FragmentActivity pair = openSearch();
        // searching: the tips, and neither Pair now (which pairs the first device found) nor the failed page's controls
        XPairSearchFragment search = (XPairSearchFragment) page(pair);
        View view = search.requireView();
        assertTrue(view.findViewById(R.id.ll_search_tips).isShown());
        // The assertion message is the control's resource entry name, so a failure says which
        // control was unexpectedly visible.
        for (int id : new int[] {R.id.tv_pair_now, R.id.tv_retry, R.id.tv_troubleshooting}) {
            assertFalse(pair.getResources().getResourceEntryName(id), view.findViewById(id).isShown());
        }
        // nothing found in time: Retry and Troubleshooting, and no tips
        search.setUpUiWithState(SearchState.failed);
        assertTrue(view.findViewById(R.id.tv_retry).isShown() && view.findViewById(R.id.tv_troubleshooting).isShown());
        assertFalse(view.findViewById(R.id.ll_search_tips).isShown());
        // pairing: its failed page's Retry waits in that page, with its word
        NavHostFragment.findNavController(search).navigate(R.id.action_XPairSearchFragment_to_XPairPairingFragment);
        idle();
        View pairing = page(pair).requireView();
        TextView retry = pairing.findViewById(R.id.tv_retry);
        // isShown is false when any ancestor is hidden, so the next two checks show the control
        // exists with its text and is hidden only because its panel ll_failed is.
        assertFalse(retry.isShown());
        assertEquals(pair.getString(R.string.st_retry), retry.getText().toString());
        assertTrue(isIn(pairing.findViewById(R.id.ll_failed), retry));
    }

    @Test
    public void accountPageShowsRetryOnlyWhenBindingFails() throws Exception {
        // the binding request waits on a server of this machine that holds its answer, so the page is seen binding
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port and backlog 0 takes the default, so parallel
        // runs do not clash.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Blocks the handler thread until the test ends; an interrupt also falls through
                // to the same reply.
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            showsRetryOnlyWhenBindingFails();
        } finally {
            // The latch is released before stop so a handler still waiting can answer and end
            // instead of staying blocked.
            answer.countDown();
            server.stop(0);
        }
    }

    private static void showsRetryOnlyWhenBindingFails() {
        FragmentActivity pair = openSearch();
        XPairSearchFragment search = (XPairSearchFragment) page(pair);
        // a computer paired: the account page binds it, its progress shown and Retry kept for a failure
        search.getXPairViewModel().setPairTarget(new BleDescriptionDevice(ADDRESS, "XOSS NAV", -50,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), null, "", "", "", "", "", 28, 0));
        NavHostFragment.findNavController(search).navigate(R.id.action_XPairSearchFragment_to_XPairPairingFragment);
        idle();
        // The controller is taken from the current page, which after the previous navigate is the
        // pairing page.
        NavHostFragment.findNavController(page(pair)).navigate(R.id.action_XPairPairingFragment_to_XPairBoundAccountFragment);
        idle();
        View account = page(pair).requireView();
        // The server is still holding its answer here, so the page is in its binding state:
        // progress visible, Retry hidden inside bound_failed_layout.
        assertTrue(account.findViewById(R.id.progress_bar).isShown());
        assertFalse(account.findViewById(R.id.retry_button).isShown());
        assertTrue(isIn(account.findViewById(R.id.bound_failed_layout), account.findViewById(R.id.retry_button)));
    }

    /** Launched as the product list launches it for a NAV (it registers the launcher while created), past the intro. */
    private static FragmentActivity openSearch() {
        // The launcher observes this activity's lifecycle and is added after create() but before
        // start(), since the launcher registers while its owner is only created.
        ActivityController<ComponentActivity> products = Robolectric.buildActivity(ComponentActivity.class).create();
        XPairLauncher launcher = new XPairLauncher(products.get(), products.get().getActivityResultRegistry());
        products.get().getLifecycle().addObserver(launcher);
        products.start().resume();
        launcher.launchForNav();
        FragmentActivity pair = Robolectric.buildActivity(XPairManagerActivity.class,
                shadowOf(products.get()).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // The intro's Next button moves on to the search page before the activity is returned.
        pair.findViewById(R.id.tv_next).performClick();
        idle();
        return pair;
    }

    private static boolean isIn(View panel, View view) {
        // Walks from view up its parents until a parent is not a View (the view root or null);
        // true when panel is view itself or any ancestor.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == panel) {
                return true;
            }
        }
        return false;
    }

    private static Fragment page(FragmentActivity pair) {
        // The nav host's primary navigation fragment is its current destination, so this returns
        // whichever page is showing.
        Fragment host = pair.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and posted UI
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
