/*
 * Checks that the event search screen's button carries the typed keyword to the server. A local
 * HTTP server records each request URI in a queue and answers every request with 404. The app is
 * pointed at it, the keyword is typed and the button clicked. The test then takes requests from
 * the queue until one for search_activity turns up, and requires keyword=ride in it.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import im.xingzhe.App;
import im.xingzhe.R;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The event search, opened as the event list's search button opens it: its search control shows its
 * word, and a tap sends the typed keyword to the app's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EventSearchActivityTest {

    @Test
    public void searchControlSendsTheKeyword() throws Exception {
        // The handler thread fills this queue and the test thread drains it; add throws once 64
        // URIs are waiting.
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(64);
        // Port 0 lets the system pick a free port, so parallel runs do not clash.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            EventSearchActivity activity = Robolectric.buildActivity(EventSearchActivity.class,
                    new Intent(App.getContext(), EventSearchActivity.class)).setup().get();
            // Lets the screen's start-up work finish before the keyword is typed.
            ShadowLooper.idleMainLooper();
            ((EditText) activity.findViewById(R.id.searchEdit)).setText("ride");
            TextView search = activity.findViewById(R.id.searchBtn);
            assertEquals(activity.getString(R.string.search), search.getText().toString());
            search.performClick();
            String request;
            // Other requests the screen makes are skipped; poll gives null after 10 s of silence,
            // which ends the loop.
            do {
                request = asked.poll(10, TimeUnit.SECONDS);
            } while (request != null && !request.contains("search_activity"));
            // The message is the request found, or "null" when no search request arrived in time.
            assertTrue(request, request != null && request.contains("keyword=ride"));
        } finally {
            server.stop(0);
        }
    }
}
