package im.xingzhe.activity.segment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import start.LocalServer;
import start.ShadowProcessUtil;

/** The segment detail, opened signed out as a ride's segment list opens it: the map page's tile button offers both tiles by name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SegmentDetailActivityTest {

    @Test
    public void mapTileButtonOffersBothTiles() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            TrackSegment segment = new TrackSegment();
            segment.setDorrorixId(1);
            segment.setWorkoutId(2);
            Intent intent = new Intent(App.getContext(), SegmentDetailActivity.class).putExtra("segment", segment);
            SegmentDetailActivity screen = Robolectric.buildActivity(SegmentDetailActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            screen.findViewById(R.id.mapChangeBtn).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View tiles = popup.getContentView();
            assertEquals("Normal", ((TextView) tiles.findViewById(R.id.map_tile_item_google_normal)
                    .findViewById(R.id.map_tile_label)).getText().toString());
            assertEquals("Satellite", ((TextView) tiles.findViewById(R.id.map_tile_item_google_satellite)
                    .findViewById(R.id.map_tile_label)).getText().toString());
            // a pop-up left showing, or the tap's debounce left unreleased, would block later tests' taps
            popup.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
    }
}
