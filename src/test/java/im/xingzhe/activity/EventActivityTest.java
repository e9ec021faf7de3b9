package im.xingzhe.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.fragment.ChallengeFragment;
import im.xingzhe.fragment.EventFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.DiscoveryGridItem;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The events screen's two pages: it opens on the event list, whose challenge tab brings the challenge page into
 * the screen, and the challenge page's event tab brings the event list back; opened from discovery, the list shows
 * the server's events. Opened to pick an event to share (as a chat's event button opens it), a tap on an event's row
 * asks whether to share it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EventActivityTest {

    @Test
    public void tabsSwitchThePages() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        assertTrue(page(activity) instanceof EventFragment);

        activity.findViewById(R.id.challengeView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof ChallengeFragment);

        activity.findViewById(R.id.eventView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof EventFragment);
    }

    /** The row's tap was taken by an empty check box in it (focusable, wordless, used by no code), so no event could be picked. */
    @Test
    public void tapOnAnEventRowAsksToShareIt() throws Exception {
        HttpServer server = eventServer();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(App.getContext(), EventActivity.class).putExtra("intent_type", 3);
            EventActivity activity = PtrScreen.open(EventActivity.class, intent);
            PtrScreen.runUntil("the event is listed", () -> {
                ListView list = activity.findViewById(R.id.listView);
                return list != null && list.getChildCount() > 0;
            });
            View row = ((ListView) activity.findViewById(R.id.listView)).getChildAt(0);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            float x = at[0] + row.getWidth() / 2f;
            float y = at[1] + row.getHeight() / 2f;
            View decor = activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowSystemClock.advanceBy(Duration.ofMillis(60));
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
            PtrScreen.runUntil("the share question shows", () -> ShadowDialog.getLatestDialog() != null);
            Dialog question = ShadowDialog.getLatestDialog();
            assertNotNull(question);
            assertTrue(question.isShowing());
            question.dismiss();
        } finally {
            server.stop(0);
        }
    }

    /** Discovery's group-rides entry opens the screen with no type: its event list shows the server's events. */
    @Test
    public void discoveryEntryListsEvents() throws Exception {
        HttpServer server = eventServer();
        try {
            LocalServer.use(server);
            DiscoveryGridItem entry = new DiscoveryGridItem();
            entry.setDisplayType(1100);
            Activity discovery = Robolectric.buildActivity(Activity.class).get();
            IntentUtils.discoveryItemIntent(discovery, discovery, entry);
            EventActivity activity = PtrScreen.open(EventActivity.class, shadowOf(discovery).getNextStartedActivity());
            PtrScreen.runUntil("the event is listed", () -> {
                ListView list = activity.findViewById(R.id.listView);
                View row = list == null ? null : list.getChildAt(0);
                TextView title = row == null ? null : row.findViewById(R.id.event_title);
                return title != null && title.getText().toString().endsWith("Lake ride");
            });
        } finally {
            server.stop(0);
        }
    }

    /** Answers the event lists (their paths end in activity) with one event ahead, the rest Not Found. */
    private static HttpServer eventServer() throws IOException {
        long start = System.currentTimeMillis() + 3 * 86_400_000L;
        byte[] events = ("{\"data\":[{\"activityId\":31,\"activityTitle\":\"Lake ride\",\"activityAddress\":\"West gate\","
                + "\"activityUsersCount\":4,\"activityUserMaxCount\":20,\"activityMiles\":25300,\"activityStartTime\":" + start
                + ",\"activityEndTime\":" + (start + 7_200_000L) + "}]}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("activity")) {
                exchange.sendResponseHeaders(200, events.length);
                exchange.getResponseBody().write(events);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Object page(EventActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewsContainer);
    }
}
