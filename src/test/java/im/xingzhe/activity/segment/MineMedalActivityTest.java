/*
 * Runs the medal picker against an in-process HTTP server that answers get_user_medals with one
 * medal and every other path with an empty object. It then clicks grid cells and checks whether
 * the picker finishes. The server field is shared with the @After method, which stops the server
 * and terminates SugarContext after the test.
 */
package im.xingzhe.activity.segment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The medal picker that a pendant slot opens: a tap on the blank cell that fills the grid's last row picks
 * nothing, a tap on a medal picks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MineMedalActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Assumes the test created the server; stopping with delay 0 closes it at once.
        server.stop(0);
        SugarContext.terminate();
    }

    @Test
    public void blankCellPicksNoMedal() throws Exception {
        // the app's server: the rider has one medal
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler sends the body's length in the headers, writes the body and closes the
        // exchange so that the client's response ends.
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().contains("get_user_medals")
                    ? "{\"data\":[{\"mid\":3,\"title\":\"Climber\",\"mpic\":\"medal.png\"}]}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        // The screen opens only after LocalServer.use has been given the running server.
        MineMedalActivity screen = PtrScreen.open(MineMedalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineMedalActivity.class));
        GridView grid = screen.findViewById(R.id.gridview);
        // With one medal the adapter is expected to reach 3 cells: the medal at 0 and blank cells
        // after it.
        PtrScreen.runUntil("medal row", () -> grid.getAdapter().getCount() == 3);

        // The click passes no view and uses the position as the id; a blank cell must leave the
        // picker open.
        grid.performItemClick(null, 1, 1);
        assertFalse(screen.isFinishing());
        // Clicking the medal at position 0 finishes the picker.
        grid.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
    }
}
