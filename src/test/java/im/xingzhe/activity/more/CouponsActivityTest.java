/*
 * Both tests start a local HttpServer that answers one JSON body for paths ending in trade/coupon/
 * and an empty array for every other path. They point the app at it with LocalServer.use and build
 * CouponsActivity. Each finds its tab's fragment among the support fragments, then polls the tab's
 * GridView adapter while idling the main looper until the rows arrive. The first checks the order
 * of coupon states on the my tab; the second signs a user in and taps a sold-out coupon to check
 * its dialog.
 */
package im.xingzhe.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import im.xingzhe.fragment.CommonCouponsFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import org.robolectric.shadows.ShadowDialog;
import im.xingzhe.fragment.MyCouponsFragment;
import im.xingzhe.model.json.Coupon;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The coupons screen's "my coupons" tab lists the coupons the user bought, as the server (here one
 * on this machine, set as the manual server address) gives them: unused ones before expired ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class CouponsActivityTest {

    @Test
    public void myTabListsBoughtCouponsUnusedFirst() throws Exception {
        // Both entries share these fields; only id, keycode and is_expire differ, so the tab's
        // order can only come from expiry.
        String coupon = "\"is_used\":false,\"credits\":5,\"create_time\":1,\"user\":{\"userid\":7,\"username\":\"u\"},"
                + "\"acoupon\":{\"acouponid\":3,\"type\":1,\"credits\":5,\"stock\":1,\"total_stock\":9,\"title\":\"T\"}";
        // The expired entry (is_expire 1) comes first from the server, so a list kept in server
        // order would fail the state assertions below.
        byte[] mine = ("[{\"id\":1,\"keycode\":\"A1\",\"is_expire\":1," + coupon + "},"
                + "{\"id\":2,\"keycode\":\"B2\",\"is_expire\":0," + coupon + "}]")
                .getBytes(StandardCharsets.UTF_8);
        byte[] none = "[]".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every request reaches this one handler; only the path suffix decides between the
            // coupon list and the empty array.
            byte[] body = exchange.getRequestURI().getPath().endsWith("trade/coupon/") ? mine : none;
            // The exact length fixes the body size; closing the exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The finally block stops the server even when an assertion fails, so its port and thread
        // don't outlive the test.
        try {
            LocalServer.use(server);

            CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
            // The my-coupons fragment is looked up after this call; if none is attached, my stays
            // null and getView below throws.
            activity.showCommonTab(false);
            MyCouponsFragment my = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // If several fragments match, the last one found is kept.
                if (fragment instanceof MyCouponsFragment) my = (MyCouponsFragment) fragment;
            }
            GridView list = my.getView().findViewById(R.id.coupon_list);
            // The reply comes back on another thread; the loop sleeps 100 ms and idles the main
            // looper up to 50 times (about 5 seconds), stopping once two rows are present.
            for (int wait = 0; wait < 50 && list.getAdapter().getCount() < 2; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly two rows, so a duplicated or dropped coupon fails here.
            assertEquals(2, list.getAdapter().getCount());
            // The unused entry (is_expire 0) maps to STATE_PURCHASED and is listed first.
            assertEquals(Coupon.STATE_PURCHASED, ((Coupon) list.getAdapter().getItem(0)).state);
            assertEquals(Coupon.STATE_EXPIRED, ((Coupon) list.getAdapter().getItem(1)).state);
        } finally {
            server.stop(0);
        }
    }

    /** A signed-in user taps a sold-out coupon's credits: the confirm dialog says so and offers no exchange. */
    @Test
    public void soldOutCouponsDialogHidesConfirm() throws Exception {
        // A stock of 0 against a total_stock of 9 is the sold-out case this test taps.
        byte[] all = "[{\"acouponid\":3,\"type\":1,\"credits\":5,\"stock\":0,\"total_stock\":9,\"title\":\"T\"}]"
                .getBytes(StandardCharsets.UTF_8);
        byte[] none = "[]".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("trade/coupon/") ? all : none;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            // Sign-in takes a User row, a sessionid cookie and the same uid stored as the
            // preferences user id.
            User user = new User();
            user.setUid(7);
            user.save();
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            AppPreferences.getInstance().setUserId(7);
            AppPreferences.getInstance().setSignoutFlag(true);

            CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
            CommonCouponsFragment common = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CommonCouponsFragment) common = (CommonCouponsFragment) fragment;
            }
            // reload fetches again now that the server and sign-in are in place.
            common.reload();
            GridView list = common.getView().findViewById(R.id.coupon_list);
            // The polling is the same as in the first test, but it waits for a single row.
            for (int wait = 0; wait < 50 && list.getAdapter().getCount() < 1; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the row as the grid shows it: butterknife's tap re-arms its process-wide debounce through the
            // tapped view's post, which a row outside the window never runs, so every later test's taps were lost
            shadowOf(Looper.getMainLooper()).idle();
            // getChildAt returns null if the grid has laid out no rows, so a failed load shows
            // here as a NullPointerException.
            View row = list.getChildAt(0);
            row.findViewById(R.id.coupon_credits_over_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // getLatestDialog returns the dialog most recently shown in this test.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title is compared with the exact text the dialog shows for a sold-out coupon.
            assertEquals("抢完了", ((android.widget.TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
            // isShown is false when the button or any of its ancestors is not visible.
            assertFalse(dialog.findViewById(R.id.confirm_btn).isShown());
        } finally {
            // Resetting the user id and terminating SugarContext keeps the signed-in state and the
            // database out of later tests.
            AppPreferences.getInstance().setUserId(0);
            com.orm.SugarContext.terminate();
            server.stop(0);
        }
    }
}
