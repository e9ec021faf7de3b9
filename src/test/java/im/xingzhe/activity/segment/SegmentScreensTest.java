/*
 * Drives the segment comparison, ranking and own-results screens in Robolectric against a JDK
 * HttpServer on this machine. Before each test the server starts and is handed to LocalServer. It
 * answers a path containing "new_segment_rank" or "segment_my_list/9/" with fixed JSON and every
 * other path with 404. After each test it is stopped and the Sugar context is ended. The ranking
 * and own-results tests open their screen through PtrScreen, wait on conditions with
 * PtrScreen.runUntil, and then let pickAndCompare tick two rows and tap compare. They check that
 * the started intent targets SegmentCompareActivity with two workout ids.
 */
package im.xingzhe.activity.segment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.TrackSegment;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The segment screens, opened as their callers open them against a server on this machine: a segment's ranking
 * (the route page's "ranking"), the rider's own results on it (the segment's "my best"), and the comparison both
 * open with the results picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SegmentScreensTest {

    /**
     * A new server is made for each test, so no handler or port carries over from one test to the
     * next.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default, so
        // parallel runs don't clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A single context at "/" receives every request, and the handler chooses the body by
        // substring match on the path alone; query strings are ignored.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            // The ranking has three rows, and the rider with user id 7 is ranked 2nd and also
            // appears as my_rank. The ranking test signs in as uid 7 to match.
            if (path.contains("new_segment_rank")) {
                body = "{\"count\":3,\"my_rank\":{\"workout_id\":11,\"user_id\":7,\"user_name\":\"me\",\"rank\":2,\"duration\":600},"
                        + "\"rank\":[{\"workout_id\":10,\"user_id\":5,\"user_name\":\"ann\",\"rank\":1,\"duration\":540},"
                        + "{\"workout_id\":11,\"user_id\":7,\"user_name\":\"me\",\"rank\":2,\"duration\":600},"
                        + "{\"workout_id\":12,\"user_id\":6,\"user_name\":\"bob\",\"rank\":3,\"duration\":700}]}";
            } else if (path.contains("segment_my_list/9/")) {
                // Two of the rider's own results on segment 9, workout ids 21 and 22, are the ids
                // the own-results test expects back in the comparison intent.
                body = "{\"segments\":[{\"workout_id\":21,\"user_id\":7,\"dorrorix_id\":9,\"start_time\":1700000000000,\"duration\":660,\"rank\":4},"
                        + "{\"workout_id\":22,\"user_id\":7,\"dorrorix_id\":9,\"start_time\":1700500000000,\"duration\":600,\"rank\":2}]}";
            }
            if (body == null) {
                // A length of -1 tells the JDK server there is no response body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The content length is the UTF-8 byte count, not the character count, so the
                // header matches what is written even for non-ASCII text.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            // Closing the exchange ends the response; each request gets exactly one response.
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The Sugar ORM context is ended so database state opened by the screens does not leak
        // into the next test.
        SugarContext.terminate();
    }

    @Test
    public void compareControlsCanBeReachedAndTapped() {
        // Workouts 10 and 12 are the first and third riders of the served ranking, and 9 is the
        // segment id used throughout.
        Intent intent = new Intent(app, SegmentCompareActivity.class)
                .putExtra("workout_id_array", new long[]{10, 12}).putExtra("dorrorix_id", 9L);
        SegmentCompareActivity screen = Robolectric.buildActivity(SegmentCompareActivity.class, intent).setup().get();
        idle();

        // Each control is scrolled into view, checked to be visible, and tapped in turn. Any popup
        // it opens is dismissed before the next control.
        for (int id : new int[]{R.id.compare_auto_play, R.id.section_type_more, R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
            View control = screen.findViewById(id);
            // With immediate set to true, the parents scroll at once to show the whole control, so
            // the visibility check after idle sees the final position.
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            idle();
            // getGlobalVisibleRect is false when the control is fully clipped; the resource entry
            // name is the failure message, so a failure names the control.
            assertTrue(screen.getResources().getResourceEntryName(id), control.getGlobalVisibleRect(new Rect()));
            if (control instanceof ImageButton) {
                // the map's icon buttons say what they do beside their icon
                ViewGroup row = (ViewGroup) control.getParent();
                // The label must be the button's next sibling in the same parent; any other kind
                // of view there fails the cast.
                assertTrue(((TextView) row.getChildAt(row.indexOfChild(control) + 1)).getText().length() > 0);
            }
            assertTrue(control.performClick());
            idle();
            // Auto-play toggles its icon: the first tap shows pause and the second shows play
            // again.
            if (id == R.id.compare_auto_play) {
                ImageView play = (ImageView) control;
                assertEquals(R.drawable.ic_pause_svg, shadowOf(play.getDrawable()).getCreatedFromResId());
                play.performClick();
                assertEquals(R.drawable.ic_play_svg, shadowOf(play.getDrawable()).getCreatedFromResId());
            }
            // The latest popup may be null or one left over from an earlier control, so only the
            // section-type button is required to show one.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(id != R.id.section_type_more || popup.isShowing());
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Test
    public void turnedComparisonKeepsItsRoutePoints() {
        Intent intent = new Intent(app, SegmentCompareActivity.class)
                .putExtra("workout_id_array", new long[]{10, 12}).putExtra("dorrorix_id", 9L);
        // the state a turned screen brings back, after the system has written it out and read it in
        Bundle state = new Bundle();
        // Two default points and two altitudes stand for the route data a rotated comparison
        // screen saved.
        state.putParcelableArray("dorrorix_point_list", new DorrorixPoint[]{new DorrorixPoint(), new DorrorixPoint()});
        state.putDoubleArray("altitude_array", new double[]{0, 120});
        // Writing the bundle out and reading it back gives marshalled data like the system's. The
        // class loader must be set so DorrorixPoint can be read back out of it.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        saved.setClassLoader(DorrorixPoint.class.getClassLoader());

        // The lifecycle calls repeat a recreation: create, restore and post-create all receive the
        // same saved bundle.
        ActivityController<SegmentCompareActivity> controller = Robolectric.buildActivity(SegmentCompareActivity.class, intent)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        idle();
        Bundle again = new Bundle();
        controller.saveInstanceState(again);
        // Saving again must still hold both points, so the restored list survived the restart.
        assertEquals(2, again.getParcelableArray("dorrorix_point_list").length);
    }

    @Test
    public void rankingPicksTwoRidersToCompare() throws Exception {
        // Uid 7 matches the user_id of my_rank in the served ranking.
        User user = new User();
        user.setUid(7);
        user.setName("me");
        Activity route = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentRankActivity.goSegmentRank(route, 9, user, "Hill", 2300);
        // goSegmentRank only starts an intent from the route screen; that intent is taken and
        // opened as the real screen.
        SegmentRankActivity screen = PtrScreen.open(SegmentRankActivity.class, shadowOf(route).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.segment_rank_list);
        View head = screen.findViewById(R.id.segment_rank_dorrorix_container);
        View compare = screen.findViewById(R.id.startCompare);
        // The test waits for four list items, more than two laid-out rows and the header, so the
        // served data has been bound before any check.
        PtrScreen.runUntil("ranking rows", () -> list.getCount() == 4 && list.getChildCount() > 2 && head.isShown());
        // The compare button stays hidden until compare mode is turned on.
        assertFalse(compare.isShown());

        screen.findViewById(R.id.scoreComparison).performClick();
        PtrScreen.runUntil("compare mode", () -> compare.isShown());
        // In compare mode the segment header gives way to the compare button.
        assertFalse(head.isShown());
        // Rows 1 and 2 are ticked.
        pickAndCompare(screen, list, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SegmentCompareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getLongArrayExtra("workout_id_array").length);
    }

    @Test
    public void ownResultsPickTwoToCompare() throws Exception {
        // Segment 9 and user 7 lead the screen to the "segment_my_list/9/" results, whose ids 21
        // and 22 are asserted below.
        TrackSegment segment = new TrackSegment();
        segment.setDorrorixId(9);
        segment.setUserId(7);
        segment.setDorrorixTitle("Hill");
        MineSegmentGradeActivity screen = PtrScreen.open(MineSegmentGradeActivity.class,
                new Intent(app, MineSegmentGradeActivity.class).putExtra("segment", segment));
        ListView list = screen.findViewById(R.id.list_view);
        View compare = screen.findViewById(R.id.startCompare);
        // Exactly the two served results must be laid out as rows.
        PtrScreen.runUntil("result rows", () -> list.getChildCount() == 2);
        View arrow = list.getChildAt(0).findViewById(R.id.arrow_right);
        // Outside compare mode each row shows its arrow with a real width.
        assertTrue(arrow.isShown() && arrow.getWidth() > 0);
        assertFalse(compare.isShown());

        screen.findViewById(R.id.scoreComparison).performClick();
        PtrScreen.runUntil("compare mode", () -> compare.isShown());
        pickAndCompare(screen, list, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SegmentCompareActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("self_compare", false));
        long[] ids = opened.getLongArrayExtra("workout_id_array");
        // The ids are sorted before comparing, because the order in which the picks reach the
        // intent is not fixed.
        java.util.Arrays.sort(ids);
        assertArrayEquals(new long[]{21, 22}, ids);
    }

    /** Ticks the boxes of two rows from the first given one and taps the compare button once it can be used. */
    private static void pickAndCompare(Activity screen, ListView list, int first) throws InterruptedException {
        for (int row = first; row < first + 2; row++) {
            // A fresh local per pass is needed because the lambda below can only capture an
            // effectively final value.
            int at = row;
            // The box is looked up again on each poll, because the row may not be laid out yet; it
            // must be present, shown and enabled before the tap.
            PtrScreen.runUntil("box of row " + at, () -> box(list, at) != null && box(list, at).isShown() && box(list, at).isEnabled());
            box(list, at).performClick();
        }
        View compare = screen.findViewById(R.id.startCompare);
        // The test waits for the button to become enabled after the two picks before tapping it.
        PtrScreen.runUntil("compare enabled", compare::isEnabled);
        compare.performClick();
    }

    private static View box(ListView list, int row) {
        // getChildAt counts only laid-out rows, starting from the first visible one, so a row that
        // is not on screen gives null here.
        View item = list.getChildAt(row);
        return item == null ? null : item.findViewById(R.id.compareChoose);
    }

    private static void idle() {
        // Runs every task ready on the main looper, including those posted by the screens and
        // popups.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
