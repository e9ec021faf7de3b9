package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The ranking screen's person/club switch: choosing clubs asks the server for the club boards
 * (here one on this machine, set as the manual server address), shows them, and keeps the choice;
 * both choices show their word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class RankListActivityTest {

    @Test
    public void clubTabLoadsClubBoardsAndIsKept() throws Exception {
        byte[] boards = "{\"data\":[{\"area_type\":3,\"title\":\"City\",\"rank\":2}]}".getBytes(StandardCharsets.UTF_8);
        List<String> paths = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            exchange.sendResponseHeaders(200, boards.length);
            exchange.getResponseBody().write(boards);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            AppPreferences.getInstance().setRankPeopleType(RankListActivity.RANK_PERSON);

            RankListActivity activity = Robolectric.buildActivity(RankListActivity.class).setup().get();
            RadioButton person = activity.findViewById(R.id.personView);
            RadioButton club = activity.findViewById(R.id.clubView);
            assertTrue(person.getText().length() > 0 && club.getText().length() > 0);
            club.performClick();

            GridView grid = activity.findViewById(R.id.gridView);
            for (int wait = 0; wait < 50 && grid.getAdapter().getCount() < 1; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, grid.getAdapter().getCount());
            synchronized (paths) {
                assertTrue(paths.toString(), paths.get(paths.size() - 1).endsWith("/rank_list_team/"));
            }
            assertEquals(RankListActivity.RANK_CLUB, AppPreferences.getInstance().getRankPeopleType());
        } finally {
            server.stop(0);
        }
    }
}
