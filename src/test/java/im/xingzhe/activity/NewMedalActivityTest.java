/*
 * Three medals are served from a local HTTP server, the medal screen is opened for medal 52
 * through PtrScreen, and its list is pulled to load. The test then checks that each title lies
 * inside the window and that the cell for the message's medal shows the new-medal word. The server
 * is stopped in the finally block, so its port is released even when an assertion fails.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.Views.findText;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The medals a medal message opens (its medal's id and class, as the message list's tap hands them on), pulled
 * to load: each medal stands in its grid cell on the screen, the held and the expired ones, and the medal the
 * message is about says it is new.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class NewMedalActivityTest {

    /**
     * Builds one medal's JSON: held goes to ismm, end goes to metime, and mstime is always 0. For
     * example, medal(53, "Winter", 0, t) gives
     * {"mid":53,"mtitle":"Winter","ismm":0,"mstime":0,"metime":t}.
     */
    private static String medal(long id, String title, int held, long end) {
        return "{\"mid\":" + id + ",\"mtitle\":\"" + title + "\",\"ismm\":" + held + ",\"mstime\":0,\"metime\":" + end + "}";
    }

    /** Each cell and section header took the whole screen's height (match_parent), and the new medal's mark had no word. */
    @Test
    public void medalsStandInTheirCellsAndTheNewOneSaysSo() throws Exception {
        // End times are set relative to now. Hills and Lakes end 86,400,000 ms (one day) later and
        // Winter ended 3,600,000 ms (one hour) earlier, so the list always holds a held, an unheld
        // and an expired medal.
        long now = System.currentTimeMillis();
        byte[] medals = ("{\"data\":[" + medal(51, "Hills", 1, now + 86_400_000L) + "," + medal(52, "Lakes", 0, now + 86_400_000L)
                + "," + medal(53, "Winter", 0, now - 3_600_000L) + "]}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing get_medals gets the medal list; every other request gets a 404,
            // where -1 means no body follows.
            if (exchange.getRequestURI().getPath().contains("get_medals")) {
                // The declared length is the byte count of the UTF-8 body, so the client reads the
                // whole JSON and nothing more.
                exchange.sendResponseHeaders(200, medals.length);
                exchange.getResponseBody().write(medals);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(App.getContext(), NewMedalActivity.class)
                    .putExtra("mid", 52L).putExtra("medal_class", 1).putExtra("honor_message_record", "{}");
            NewMedalActivity activity = PtrScreen.open(NewMedalActivity.class, intent);
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The pull only starts once the list has a height, so the drag has an area on screen
            // to land on.
            PtrScreen.runUntil("the list is laid out", () -> list.getHeight() > 0);
            PtrScreen.pull(activity, list);
            View screen = activity.getWindow().getDecorView();
            PtrScreen.runUntil("the medals are listed", () -> findText(screen, "Hills") != null);
            // Positions are read only after no layout is pending, so the window coordinates
            // checked below are final.
            PtrScreen.runUntil("the list settles", () -> !list.isLayoutRequested());
            for (String title : new String[] {"Hills", "Lakes", "Winter"}) {
                TextView shown = findText(screen, title);
                assertNotNull(title, shown);
                int[] at = new int[2];
                shown.getLocationInWindow(at);
                // The bottom edge is the y in the window plus the height. A cell as tall as the
                // screen that starts below the top fails this check.
                assertTrue(title + " is on the screen", shown.isShown() && at[1] + shown.getHeight() <= screen.getHeight());
            }
            // The mark is looked up inside the Lakes title's parent, so it belongs to medal 52's
            // cell, the id passed as the "mid" extra.
            TextView mark = (TextView) ((View) findText(screen, "Lakes").getParent()).findViewById(R.id.newMedal);
            assertEquals(activity.getString(R.string.new_medal), mark.getText().toString());
            assertTrue(mark.isShown() && mark.getWidth() > 0);
        } finally {
            server.stop(0);
        }
    }
}
