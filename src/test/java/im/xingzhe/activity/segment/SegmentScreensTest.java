package im.xingzhe.activity.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The segment screens, opened as their callers open them against a server on this machine: the comparison that a
 * segment's ranking and the rider's own results open with the results picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SegmentScreensTest {

    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            if (path.contains("new_segment_rank")) {
                body = "{\"count\":3,\"my_rank\":{\"workout_id\":11,\"user_id\":7,\"user_name\":\"me\",\"rank\":2,\"duration\":600},"
                        + "\"rank\":[{\"workout_id\":10,\"user_id\":5,\"user_name\":\"ann\",\"rank\":1,\"duration\":540},"
                        + "{\"workout_id\":11,\"user_id\":7,\"user_name\":\"me\",\"rank\":2,\"duration\":600},"
                        + "{\"workout_id\":12,\"user_id\":6,\"user_name\":\"bob\",\"rank\":3,\"duration\":700}]}";
            } else if (path.contains("segment_my_list/9/")) {
                body = "{\"segments\":[{\"workout_id\":21,\"user_id\":7,\"dorrorix_id\":9,\"start_time\":1700000000000,\"duration\":660,\"rank\":4},"
                        + "{\"workout_id\":22,\"user_id\":7,\"dorrorix_id\":9,\"start_time\":1700500000000,\"duration\":600,\"rank\":2}]}";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
        SugarContext.terminate();
    }

    @Test
    public void compareControlsCanBeReachedAndTapped() {
        Intent intent = new Intent(app, SegmentCompareActivity.class)
                .putExtra("workout_id_array", new long[]{10, 12}).putExtra("dorrorix_id", 9L);
        SegmentCompareActivity screen = Robolectric.buildActivity(SegmentCompareActivity.class, intent).setup().get();
        idle();

        for (int id : new int[]{R.id.compare_auto_play, R.id.section_type_more, R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
            View control = screen.findViewById(id);
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            idle();
            assertTrue(screen.getResources().getResourceEntryName(id), control.getGlobalVisibleRect(new Rect()));
            assertTrue(control.performClick());
            idle();
            if (id == R.id.compare_auto_play) {
                ImageView play = (ImageView) control;
                assertEquals(R.drawable.ic_pause_svg, shadowOf(play.getDrawable()).getCreatedFromResId());
                play.performClick();
                assertEquals(R.drawable.ic_play_svg, shadowOf(play.getDrawable()).getCreatedFromResId());
            }
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(id != R.id.section_type_more || popup.isShowing());
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
