/*
 * Opens another rider's ride screen with workout_id, an empty map_url and a username, each test
 * against its own local HTTP server, and checks what it shows. The first test uses a server from
 * LocalServer.notFound and checks the map buttons' words and the road-type rows. The other two
 * serve a ride's JSON and poll the main looper until the screen reflects it. Every test stops its
 * server in a finally block, and the @After method then terminates SugarContext.
 */
package im.xingzhe.activity.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The server is created before the try so the finally block can always stop it.
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWorkoutActivity.class)
                    .putExtra("workout_id", 5L).putExtra("map_url", "").putExtra("username", "Rider");

            OtherWorkoutActivity screen = Robolectric.buildActivity(OtherWorkoutActivity.class, intent).setup().get();
            // Idling runs the work the screen posted while starting, before any view is checked.
            shadowOf(Looper.getMainLooper()).idle();

            // the map's icon buttons say what they do beside their icon
            for (int id : new int[]{R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
                View button = screen.findViewById(id);
                ViewGroup parent = (ViewGroup) button.getParent();
                // Each icon button's word is taken as the next sibling in its parent, so this
                // relies on that order in the layout.
                TextView word = (TextView) parent.getChildAt(parent.indexOfChild(button) + 1);
                assertTrue(button.isShown() && word.isShown() && word.getText().length() > 0);
            }
            TextView fullScreen = screen.findViewById(R.id.fullScreenIcon);
            assertTrue(fullScreen.isShown() && fullScreen.getText().length() > 0);
            for (int id : new int[]{R.id.ll_uphill, R.id.ll_flatroad, R.id.ll_downhill}) {
                View row = screen.findViewById(id);
                // A row 0 pixels high still counts as shown yet cannot be tapped, so its height is
                // checked as well.
                assertTrue(row.isShown() && row.getHeight() > 0);
                // The tap must not throw; nothing is asserted after it.
                row.performClick();
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void trainerRideHidesFullScreenWithItsWord() throws Exception {
        // the app's server: a trainer ride and its one recorded point
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Paths containing segment_workout get a ride of sport 8 that starts at 1000, paths
        // containing points get one point with an encoded track, and any other path gets an empty
        // object.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.contains("segment_workout")
                    ? "{\"workout\":{\"start_time\":1000,\"sport\":8},\"user\":{\"name\":\"Rider\"}}"
                    : path.contains("points") ? "{\"points\":[{\"time\":1000}],\"encoding_points\":\"_p~iF~ps|U\"}" : "{}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWorkoutActivity.class)
                    .putExtra("workout_id", 6L).putExtra("map_url", "").putExtra("username", "Rider");

            OtherWorkoutActivity screen = Robolectric.buildActivity(OtherWorkoutActivity.class, intent).setup().get();
            View fullScreen = screen.findViewById(R.id.fullScreenIcon);
            // The ride arrives asynchronously, so the loop sleeps 20 ms and idles up to 200 times,
            // about 4 seconds, and stops once the full-screen button is hidden.
            for (int i = 0; i < 200 && fullScreen.isShown(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(fullScreen.isShown());
            ViewGroup map = screen.findViewById(R.id.map_content);
            // No visible TextView directly inside map_content may carry the full-screen text, so
            // the button's word must be hidden with the button.
            for (int i = 0; i < map.getChildCount(); i++) {
                View child = map.getChildAt(i);
                assertFalse(child.isShown() && child instanceof TextView
                        && ((TextView) child).getText().toString().equals(screen.getString(R.string.full_screen)));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void manyCommentsShowTheCappedCount() throws Exception {
        // the app's server: a ride with 150 comments
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Only segment_workout paths get data: a ride of sport 3 with comment_count 150.
            byte[] body = (exchange.getRequestURI().getPath().contains("segment_workout")
                    ? "{\"workout\":{\"start_time\":1000,\"sport\":3,\"comment_count\":150},\"user\":{\"name\":\"Rider\"}}"
                    : "{}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWorkoutActivity.class)
                    .putExtra("workout_id", 7L).putExtra("map_url", "").putExtra("username", "Rider");

            OtherWorkoutActivity screen = Robolectric.buildActivity(OtherWorkoutActivity.class, intent).setup().get();
            TextView comments = screen.findViewById(R.id.other_workout_comment_info);
            // The comment text is filled asynchronously, so the loop waits up to about 4 seconds
            // for it to be non-empty.
            for (int i = 0; i < 200 && comments.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A count of 150 is expected to be shown capped as "99+" inside the bracketed comment
            // string.
            assertEquals(screen.getString(R.string.brackets_container_comment, "99+"), comments.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
