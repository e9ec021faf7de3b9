/*
 * Opens DorrorixActivity with Robolectric under ShadowProcessUtil, once per test. The first test
 * agrees to the privacy terms and opens the screen for selection. It then checks that the
 * own-routes tab is checked and that the fragment tagged for that tab is visible in a laid-out
 * container. The second test starts a local HttpServer that records every request URI and answers
 * "[]", and hands it to LocalServer.use. It switches to the recommended tab, lays the list out by
 * hand and checks the header. It then taps the nearby entry and follows the started intent into
 * DorrorixListActivity.
 */
package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.DorrorixListActivity;
import im.xingzhe.adapter.IRVHeaderAdapter;
import im.xingzhe.fragment.MyDorrorixFragment;
import im.xingzhe.manager.AppPreferences;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The route list opened to pick a route: it opens on the user's own routes, inside the screen's fragment container;
 * its recommended tab shows the list with its header (search, nearby and segment entries) above the server's rows,
 * and its nearby entry opens the nearby routes' list under its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixActivityTest {

    @Test
    public void selectionOpensOnOwnRoutes() {
        // Preferences are reloaded before the agreement is written, and
        // onPrivacyPolicyResult(true) then lets the app go on as it does after the user agrees.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Intent intent = new Intent(App.getContext(), DorrorixActivity.class).putExtra("extra_selection_dorrorix", true);

        DorrorixActivity activity = Robolectric.buildActivity(DorrorixActivity.class, intent).setup().get();

        assertTrue(activity.<RadioButton>findViewById(R.id.rb_dorrorix_my).isChecked());
        // Fragments are tagged "dorrorix-" followed by their radio button's resource id.
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("dorrorix-" + R.id.rb_dorrorix_my);
        assertTrue(mine instanceof MyDorrorixFragment && mine.isVisible());
        // A positive height shows that the container was given room in the layout rather than
        // collapsed.
        assertTrue(activity.findViewById(R.id.fragment_container).getHeight() > 0);
    }

    @Test
    public void recommendedTabShowsItsHeader() throws Exception {
        // Port 0 lets the system pick a free port. The URI list is copy-on-write because the
        // server's handler thread adds to it while the test thread reads it.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
            // The body length is given exactly, so the client reads a complete "[]", an empty JSON
            // array.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            // as the chat screen opens it to pick a route book
            Intent intent = new Intent(App.getContext(), DorrorixActivity.class)
                    .putExtra("intent_type", 2).putExtra("extra_selection_dorrorix", true);
            DorrorixActivity screen = Robolectric.buildActivity(DorrorixActivity.class, intent).setup().get();

            ((RadioButton) screen.findViewById(R.id.rb_dorrorix_recommended)).performClick();
            // (the looper is not idled: the list's pull-to-refresh header animates without end here)
            screen.getSupportFragmentManager().executePendingTransactions();

            RecyclerView list = screen.findViewById(R.id.rv_recommendation_dorrorix);
            // A single header row sits above whatever rows the server returns.
            assertEquals(1, ((IRVHeaderAdapter) list.getAdapter()).getHeaderCount());
            // The looper is never idled here, so no layout pass has run. Measuring and laying the
            // list out at exactly 1080x1920 gives the header's views real sizes to check.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TextView nearby = list.findViewById(R.id.btn_dorrorix_nearby);
            assertEquals(screen.getString(R.string.str_dorrorix_nearby), nearby.getText().toString());
            assertTrue(nearby.getHeight() > 0 && list.findViewById(R.id.btn_dorrorix_search).getHeight() > 0);
            nearby.performClick();
            // the nearby list opens under its title and asks the server for nearby routes (type 3)
            Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(DorrorixListActivity.class.getName(), started.getComponent().getClassName());
            // Clearing the list keeps only the requests that the nearby list makes.
            asked.clear();
            DorrorixListActivity nearbyList = PtrScreen.open(DorrorixListActivity.class, started);
            TextView title = nearbyList.findViewById(R.id.toolbar_title);
            assertEquals(screen.getString(R.string.str_dorrorix_nearby), title.getText().toString());
            // The predicate needs both the search path and the type parameter in the same URL.
            PtrScreen.runUntil("nearby routes asked for", () -> asked.stream()
                    .anyMatch(url -> url.contains("dorrorix_search") && url.contains("type=3")));
        } finally {
            // The server is stopped in the finally block even when an assertion fails.
            server.stop(0);
        }
    }
}
