/*
 * Opens the club chooser through ClubActivityLauncher.selectionClub, with club 22 as the current
 * one. An HttpServer answers every path with one "my" club (11) and one joined club (22). The test
 * waits for both rows and checks the current-club mark on row 1. It then taps row 0 and expects
 * club 11 back, with RESULT_OK and the screen finishing.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import im.xingzhe.util.ClubActivityLauncher;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * Choosing a club (ClubActivityLauncher.selectionClub): the user's clubs come from the server (here
 * one on this machine, set as the manual server address), the current one is marked, and the tapped
 * one goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SelectionClubActivityTest {

    @Test
    public void tappedClubGoesBack() throws Exception {
        byte[] clubs = ("{\"my\":[{\"id\":11,\"title\":\"Mine\"}],\"joined\":[{\"id\":22,\"title\":\"Joined\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One handler on "/" answers every request the screen makes with the same fixed body.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, clubs.length);
            exchange.getResponseBody().write(clubs);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);

            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ClubActivityLauncher.selectionClub(caller, 22);
            SelectionClubActivity activity = Robolectric.buildActivity(SelectionClubActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ListView list = activity.findViewById(R.id.listView);
            // The clubs arrive off the main thread, so this polls up to 50 × 100 ms = 5 s. It
            // idles the main looper on each turn so the posted result reaches the adapter.
            for (int wait = 0; wait < 50 && list.getAdapter().getCount() < 2; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getCount());
            View joined = list.getAdapter().getView(1, null, list);
            assertEquals(View.VISIBLE, joined.findViewById(R.id.tv_current_club).getVisibility());

            // Row 0 holds club 11, the "my" entry, so 11 is the id the result must carry.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(11L, result.getLongExtra("club_id", -1));
            assertTrue(activity.isFinishing());
        } finally {
            // The server is stopped with no delay in finally, so a failed assertion still frees
            // its port and thread.
            server.stop(0);
        }
    }
}
