package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.clubHonor.ClubHonorWallActivity;
import im.xingzhe.lordevio.list.LordeVioListActivity;
import im.xingzhe.lordevio.list.NearbyLordeVioViewAllActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.RxPermissionUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * Pull-to-refresh frames hold the view their screen scrolls, so a finger pulling that view down
 * refreshes: a list in ultra-ptr's frame (the topic essence list, whose rows show their essence badge and open their topic), a
 * scroll view in it (the club honor wall), and a list in a SwipeRefreshLayout (nearby route books). The
 * screens' own first load waits 100 ms of the clock, which stands still here, so a request that reaches
 * the server (one on this machine, set as the manual server address) came from the pull. The route book
 * screens are run on with PtrScreen, the clock moving step by step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PullToRefreshFramesTest {

    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String text = "{\"data\":[]}";
            if (path.endsWith("dorrorix_search")) {
                text = "[{\"id\":31,\"title\":\"Lake loop\",\"user_id\":9,\"user_name\":\"ann\"}]";
            } else if (path.endsWith("collection_list/")) {
                text = "{\"data\":[{\"id\":3,\"title\":\"Coast routes\",\"like_count\":2}]}";
            } else if (path.endsWith("new_get_comments")) {
                text = "{\"data\":[{\"id\":7,\"content\":\"steep\",\"latitude\":0,\"longitude\":0,\"create_time\":\"\",\"pic_url\":\"\","
                        + "\"user\":{\"id\":9,\"name\":\"ann\"},\"informed_user_id\":\"\",\"informed_username\":\"\"}]}";
            } else if (path.endsWith("collection_info/") && exchange.getRequestURI().getQuery().contains("id=3")) {
                text = "{\"data\":{\"id\":3,\"title\":\"Coast routes\",\"dorrorix\":[{\"id\":41,\"title\":\"Cliff road\"}]}}";
            } else if (path.endsWith("get_essences")) {
                text = "{\"data\":[{\"id\":5,\"channel_id\":4,\"title\":\"Best climbs\",\"content\":\"hills\",\"t_state\":1,\"user\":{\"id\":9,\"name\":\"ann\"}}]}";
            }
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pullOnTopicListRefreshesIt() throws Exception {
        Intent intent = new Intent(App.getContext(), TopicEssenceActivity.class);
        intent.putExtra(TopicEssenceActivity.EXTRA_CHANNEL_ID, 4);
        Activity activity = Robolectric.buildActivity(TopicEssenceActivity.class, intent).setup().get();

        PtrFrameLayout frame = activity.findViewById(R.id.refreshView);
        View list = activity.findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        assertPullAsksServer(activity, list);
        ListView topics = (ListView) list;
        PtrScreen.runUntil("no topic row", () -> topics.getChildCount() == 1 && !frame.isRefreshing());
        TextView essence = topics.getChildAt(0).findViewById(R.id.topicEssence);
        assertTrue("the essence topic's badge says so", essence.isShown() && essence.getText().length() > 0);
        topics.performItemClick(topics.getChildAt(0), 0, topics.getItemIdAtPosition(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The topic's comments show each with its reply control, which has a picture and says what it is.
        Activity topic = PtrScreen.open(TopicDetailActivity.class, opened);
        ListView comments = topic.findViewById(R.id.listView);
        PtrScreen.runUntil("no comment", () -> comments.findViewById(R.id.dorrorix_comment_reply) != null);
        View reply = comments.findViewById(R.id.dorrorix_comment_reply);
        assertTrue(reply.isShown() && reply.getWidth() > 0 && reply.getContentDescription().length() > 0);
    }

    /**
     * Route books, opened as the ride map opens them: the nearby tab's list fills from the server in its frame and
     * a tap opens the route. Opened as a chat opens them to pick one, the page's selector, create and help controls
     * show with their size and words (they stood under a list as tall as the screen), a recommended collection's
     * card opens it (the tappable card stood 24dp high and empty beside its picture and words), and help opens the
     * route books.
     */
    @Test
    public void routeBookListsFillAndShowTheirControls() throws Exception {
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.16, "Hangzhou");
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        Activity books = PtrScreen.open(DorrorixActivity.class,
                new Intent(map, DorrorixActivity.class).putExtra("main_tab", false));
        ViewPager pager = books.findViewById(R.id.pager);
        PtrScreen.runUntil("no nearby tab", () -> pager.getChildCount() == 2);
        PtrFrameLayout frame = pager.getChildAt(1).findViewById(R.id.refreshView);
        ListView list = pager.getChildAt(1).findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        PtrScreen.runUntil("no nearby route book", () -> list.getChildCount() == 1 && !frame.isRefreshing());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(DorrorixInfoActivity.class.getName(), shadowOf(books).getNextStartedActivity().getComponent().getClassName());

        Activity pick = PtrScreen.open(im.xingzhe.mvp.view.activity.DorrorixActivity.class,
                new Intent(map, im.xingzhe.mvp.view.activity.DorrorixActivity.class)
                        .putExtra("intent_type", 2).putExtra("extra_selection_dorrorix", true));
        View container = pick.findViewById(R.id.fragment_container);
        PtrScreen.runUntil("no route book page", () -> container.findViewById(R.id.refreshView) != null);
        // The picker's page covers the ride map's tab strip and search/create/collection row, which share its layout.
        View page = ((FragmentActivity) pick).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertTrue(page.getHeight() == pick.findViewById(android.R.id.content).getHeight() && page.getBackground() != null);
        int bottom = pick.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.rb_dorrorix_recommended, R.id.rb_dorrorix_my, R.id.createView, R.id.menu_dorrorix_help}) {
            TextView control = page.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(pick.getResources().getResourceEntryName(id), control.isShown() && control.getWidth() > 0
                    && control.getHeight() > 0 && at[1] + control.getHeight() <= bottom && control.getText().length() > 0);
        }
        // The recommended route collections' rows are their whole card (title inside), and a tap opens the collection.
        page.findViewById(R.id.rb_dorrorix_recommended).performClick();
        PtrScreen.runUntil("no recommended collection", () -> page.findViewById(R.id.ct_dorrorix_container) != null);
        View card = page.findViewById(R.id.ct_dorrorix_container);
        assertEquals("Coast routes", ((TextView) card.findViewById(R.id.tv_dorrorix_title)).getText().toString());
        card.performClick();
        Intent opened = shadowOf(pick).getNextStartedActivity();
        assertEquals(RecommendationDorrorixDetailActivity.class.getName(), opened.getComponent().getClassName());
        // the collection opens with its routes, asked for by its id
        ListView routes = PtrScreen.open(RecommendationDorrorixDetailActivity.class, opened).findViewById(R.id.lv_recommendation_dorrorix);
        PtrScreen.runUntil("no route in the collection", () -> routes.getChildCount() == 1);
        page.findViewById(R.id.menu_dorrorix_help).performClick();
        assertEquals(LordeVioListActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Route book search, opened as the route books open it: its box takes the row beside the search control and
     * asks for the words; words searched list the server's route book in the results' frame, and a tap on it
     * (storage allowed) opens it.
     */
    @Test
    public void routeBookSearchFindsAndOpensARoute() throws Exception {
        Activity search = Robolectric.buildActivity(DorrorixSearchActivity.class,
                new Intent(App.getContext(), DorrorixSearchActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.editText);
        assertEquals(search.getString(R.string.dorrorix_search_input_hint), String.valueOf(box.getHint()));
        assertTrue(box.getWidth() > search.getWindow().getDecorView().getWidth() / 2);
        box.setText("lake");
        search.findViewById(R.id.searchDorrorix).performClick();

        Activity results = PtrScreen.open(DorrorixSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        PtrFrameLayout frame = results.findViewById(R.id.refreshView);
        ListView list = results.findViewById(R.id.listView);
        PtrScreen.runUntil("no route book found", () -> list.getChildCount() == 1 && !frame.isRefreshing());
        shadowOf(results.getApplication()).grantPermissions(RxPermissionUtil.getStoragePermissions());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(DorrorixInfoActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullOnHonorWallScrollRefreshesIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorWallActivity(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ClubHonorWallActivity.class, intent).setup().get();

        PtrFrameLayout frame = activity.findViewById(R.id.refreshView);
        View scroll = activity.findViewById(R.id.scrollView);
        assertSame(scroll, frame.getContentView());
        assertPullAsksServer(activity, scroll);
    }

    /**
     * SwipeRefreshLayout calls its listener when the spinner's animation ends on a drawn frame,
     * which Robolectric does not draw; the pull is seen starting the refresh.
     */
    @Test
    public void pullOnNearbyRouteBooksStartsTheirRefresh() {
        Activity activity = Robolectric.buildActivity(NearbyLordeVioViewAllActivity.class,
                new Intent(App.getContext(), NearbyLordeVioViewAllActivity.class)).setup().get();

        SwipeRefreshLayout frame = activity.findViewById(R.id.refresh_layout);
        View list = activity.findViewById(R.id.recyclerview);
        assertSame(frame, list.getParent());
        assertFalse(frame.isRefreshing());
        PtrScreen.pull(activity, list);
        assertTrue(frame.isRefreshing());
    }

    private void assertPullAsksServer(Activity activity, View target) throws InterruptedException {
        Thread.sleep(300);
        int before = requests.get();
        PtrScreen.pull(activity, target);
        for (int i = 0; i < 100 && requests.get() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue("the pull sent no request", requests.get() > before);
    }
}
