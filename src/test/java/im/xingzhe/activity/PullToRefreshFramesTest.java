package im.xingzhe.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.clubHonor.ClubHonorWallActivity;
import im.xingzhe.lordevio.list.NearbyLordeVioViewAllActivity;
import im.xingzhe.util.ClubActivityLauncher;
import in.srain.cube.views.ptr.PtrFrameLayout;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * Pull-to-refresh frames hold the view their screen scrolls, so a finger pulling that view down
 * refreshes: a list in ultra-ptr's frame (the topic essence list), a scroll view in it (the club
 * honor wall), and a list in a SwipeRefreshLayout (nearby route books). The screens' own first
 * load waits 100 ms of the clock, which stands still here, so a request that reaches the server
 * (one on this machine, set as the manual server address) came from the pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PullToRefreshFramesTest {

    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        byte[] body = "{\"data\":[]}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pullOnTopicListRefreshesIt() throws Exception {
        Intent intent = new Intent(App.getContext(), TopicEssenceActivity.class);
        intent.putExtra(TopicEssenceActivity.EXTRA_CHANNEL_ID, 4);
        Activity activity = Robolectric.buildActivity(TopicEssenceActivity.class, intent).setup().get();

        PtrFrameLayout frame = activity.findViewById(R.id.refreshView);
        View list = activity.findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        assertPullAsksServer(activity, list);
    }

    @Test
    public void pullOnHonorWallScrollRefreshesIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorWallActivity(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ClubHonorWallActivity.class, intent).setup().get();

        PtrFrameLayout frame = activity.findViewById(R.id.refreshView);
        View scroll = activity.findViewById(R.id.scrollView);
        assertSame(scroll, frame.getContentView());
        assertPullAsksServer(activity, scroll);
    }

    /**
     * SwipeRefreshLayout calls its listener when the spinner's animation ends on a drawn frame,
     * which Robolectric does not draw; the pull is seen starting the refresh.
     */
    @Test
    public void pullOnNearbyRouteBooksStartsTheirRefresh() {
        Activity activity = Robolectric.buildActivity(NearbyLordeVioViewAllActivity.class,
                new Intent(App.getContext(), NearbyLordeVioViewAllActivity.class)).setup().get();

        SwipeRefreshLayout frame = activity.findViewById(R.id.refresh_layout);
        View list = activity.findViewById(R.id.recyclerview);
        assertSame(frame, list.getParent());
        assertFalse(frame.isRefreshing());
        pull(activity, list);
        assertTrue(frame.isRefreshing());
    }

    private void assertPullAsksServer(Activity activity, View target) throws InterruptedException {
        Thread.sleep(300);
        int before = requests.get();
        pull(activity, target);
        for (int i = 0; i < 100 && requests.get() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue("the pull sent no request", requests.get() > before);
    }

    /** A finger put on the top of the view and drawn 400 px down, through the window. */
    private static void pull(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + 10;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 21 * 16, MotionEvent.ACTION_UP, x, y + 400, 0));
    }
}
