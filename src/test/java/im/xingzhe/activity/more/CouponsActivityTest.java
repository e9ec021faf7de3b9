package im.xingzhe.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
        String coupon = "\"is_used\":false,\"credits\":5,\"create_time\":1,\"user\":{\"userid\":7,\"username\":\"u\"},"
                + "\"acoupon\":{\"acouponid\":3,\"type\":1,\"credits\":5,\"stock\":1,\"total_stock\":9,\"title\":\"T\"}";
        byte[] mine = ("[{\"id\":1,\"keycode\":\"A1\",\"is_expire\":1," + coupon + "},"
                + "{\"id\":2,\"keycode\":\"B2\",\"is_expire\":0," + coupon + "}]")
                .getBytes(StandardCharsets.UTF_8);
        byte[] none = "[]".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("trade/coupon/") ? mine : none;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);

            CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
            activity.showCommonTab(false);
            MyCouponsFragment my = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MyCouponsFragment) my = (MyCouponsFragment) fragment;
            }
            GridView list = my.getView().findViewById(R.id.coupon_list);
            for (int wait = 0; wait < 50 && list.getAdapter().getCount() < 2; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(Coupon.STATE_PURCHASED, ((Coupon) list.getAdapter().getItem(0)).state);
            assertEquals(Coupon.STATE_EXPIRED, ((Coupon) list.getAdapter().getItem(1)).state);
        } finally {
            server.stop(0);
        }
    }
}
