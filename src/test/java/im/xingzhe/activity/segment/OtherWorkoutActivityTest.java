package im.xingzhe.activity.segment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

import im.xingzhe.R;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * Another rider's ride, opened as the rides list opens it: the map's buttons say what they do, and
 * the road-type rows under its map can be seen and tapped (the screen scrolls; its column had pushed
 * them off, 0 high).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class OtherWorkoutActivityTest {

    @After
    public void close() {
        SugarContext.terminate();
    }

    @Test
    public void rideShowsItsRoadTypeRows() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWorkoutActivity.class)
                    .putExtra("workout_id", 5L).putExtra("map_url", "").putExtra("username", "Rider");

            OtherWorkoutActivity screen = Robolectric.buildActivity(OtherWorkoutActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // the map's icon buttons say what they do beside their icon
            for (int id : new int[]{R.id.mapChangeBtn, R.id.fullScreenIcon, R.id.zoomIn, R.id.zoomOut}) {
                View button = screen.findViewById(id);
                ViewGroup parent = (ViewGroup) button.getParent();
                TextView word = (TextView) parent.getChildAt(parent.indexOfChild(button) + 1);
                assertTrue(button.isShown() && word.isShown() && word.getText().length() > 0);
            }
            for (int id : new int[]{R.id.ll_uphill, R.id.ll_flatroad, R.id.ll_downhill}) {
                View row = screen.findViewById(id);
                assertTrue(row.isShown() && row.getHeight() > 0);
                row.performClick();
            }
        } finally {
            server.stop(0);
        }
    }
}
