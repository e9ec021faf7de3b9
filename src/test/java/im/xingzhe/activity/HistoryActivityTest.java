/*
 * Exercises the ride history screen against a test database from ModelDatabaseRule. Rides are
 * saved through WorkoutDatabaseHelper, and tapFirstRide builds the history and clicks the first
 * row that holds a Workout. The download tests point the app at a local HTTP server whose answers
 * are not a usable point list, then poll the main looper until a toast appears. The detail screen
 * is built from whatever intent the tap started, and it must not finish.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.view.SearchView;
import start.LocalServer;
import start.ShadowProcessUtil;

/** The ride history, opened from the profile's history row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryActivityTest {

    /**
     * Gives each test its own model database.
     */
    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    /** The upload control (an icon) says what it does beside it. */
    @Test
    public void uploadControlShowsItsWord() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // The history is reached through the profile's history row, so the intent is the one that
        // row sends.
        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.historyLayout).performClick();
        Activity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // butterknife's listeners take one tap a frame, a switch shared by every screen
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View upload = history.findViewById(R.id.nextBtn);
        // A width above zero shows the control was laid out, not merely inflated.
        assertTrue(upload.isShown() && upload.getWidth() > 0 && upload.hasOnClickListeners());
        ViewGroup row = (ViewGroup) upload.getParent();
        // Joins the text of every visible TextView beside the icon; the equality below fails if
        // any other visible label sits in the same row.
        String words = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView && row.getChildAt(i).isShown()) {
                words += ((TextView) row.getChildAt(i)).getText();
            }
        }
        assertEquals(history.getString(R.string.upload), words);
    }

    /** A stored ride's row, and the same ride as a search hit, open its detail, which reads the ride and stays open. */
    @Test
    public void rowAndSearchHitOpenTheRideDetail() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // Creates the workout content provider before any ride is saved through
        // WorkoutDatabaseHelper.
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        ride.setTitle("Lake loop");
        // The ride must be saved first: its id exists only then, and the point is tied to it.
        WorkoutDatabaseHelper.save(ride);
        Trackpoint point = new Trackpoint();
        point.setWorkoutId(ride.getId());
        WorkoutDatabaseHelper.save(point);

        Activity history = tapFirstRide();
        assertDetailStaysOpen(shadowOf(history).getNextStartedActivity());

        // The search button starts HistorySearchActivity, and that intent is used to build it.
        history.findViewById(R.id.searchView).performClick();
        Activity search = Robolectric.buildActivity(HistorySearchActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ((SearchView) search.findViewById(R.id.searchView)).getEditText().setText("Lake");
        ListView hits = search.findViewById(R.id.listView);
        // "Lake" matches the title "Lake loop", so the first hit is the stored ride.
        hits.performItemClick(null, 0, 0);
        assertDetailStaysOpen(shadowOf(search).getNextStartedActivity());
    }

    /** A stored ride without points whose download the server answers with a page that is no point list: the loading dialog closes. */
    @Test
    public void unreadablePointsCloseTheLoadingDialog() throws Exception {
        // A 200 answer whose body is HTML, not a point list.
        byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            saveUploadedRideWithoutPoints();

            Activity history = tapFirstRide();

            String error = history.getString(R.string.data_err_by_network);
            // Waits up to 100 rounds of 100 ms, running the main looper each round, because the
            // answer arrives on another thread.
            for (int wait = 0; wait < 100 && !error.equals(ShadowToast.getTextOfLatestToast()); wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // Runs the dismissal posted after the toast, so the dialog is already closed when
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("the download showed its loading dialog", ShadowDialog.getLatestDialog());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A stored ride without points whose download fails on its second page, in the history and then as a search
     * hit: the first page's points are not kept, so the next tap downloads the whole track again.
     */
    @Test
    public void pointsOfAFailedDownloadAreNotKept() throws Exception {
        // Builds a JSON array of 450 identical points, returned only for the first page.
        StringBuilder fullPage = new StringBuilder("[");
        for (int i = 0; i < 450; i++) {
            fullPage.append(i == 0 ? "" : ",").append("{\"latitude\":30.1,\"longitude\":120.1}");
        }
        byte[] first = fullPage.append("]").toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Pages are told apart by the start=0 query; any other page gets a 500 with the body
            // "busy".
            boolean firstPage = exchange.getRequestURI().getQuery().contains("start=0");
            byte[] body = firstPage ? first : "busy".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(firstPage ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Workout ride = saveUploadedRideWithoutPoints();

            tapFirstRide();
            // Waits for the first failure's toast before the points are counted.
            awaitToast(1);
            // Zero means the 450 points of the first page were dropped, not stored.
            assertEquals(0, Trackpoint.getCountByWorkout(ride.getId()));

            // The search is opened directly; the second download must again start at the first
            // page and fail on the next.
            Activity search = Robolectric.buildActivity(HistorySearchActivity.class).setup().get();
            ((SearchView) search.findViewById(R.id.searchView)).getEditText().setText("Lake");
            ((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
            // The second tap's toast is the second one shown.
            awaitToast(2);
            assertEquals(0, Trackpoint.getCountByWorkout(ride.getId()));
        } finally {
            server.stop(0);
        }
    }

    /** Stores the uploaded ride "Lake loop" (server id 5) without points, so a tap on it downloads them. */
    private static Workout saveUploadedRideWithoutPoints() {
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        ride.setTitle("Lake loop");
        // The uuid and server id mark the ride as uploaded, so its points come from the server.
        ride.setUuid("lake-loop");
        ride.setServerId(5);
        WorkoutDatabaseHelper.save(ride);
        return ride;
    }

    /** Opens the history and taps its first ride's row. */
    private static Activity tapFirstRide() {
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list sits inside the pull-to-refresh wrapper; rows are read from its inner ListView.
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        int row = 0;
        // Skips any leading items that are not rides.
        while (!(rows.getItemAtPosition(row) instanceof Workout)) {
            row++;
        }
        rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
        return history;
    }

    private static void awaitToast(int count) throws InterruptedException {
        // Polls up to 10 s for the toast count to reach count, then requires the server's "busy"
        // text as the latest toast.
        for (int wait = 0; wait < 100 && ShadowToast.shownToastCount() < count; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }

    private static void assertDetailStaysOpen(Intent intent) throws ClassNotFoundException {
        // Builds whatever activity class the intent names, so the check holds for any detail
        // screen the tap targets.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
    }
}
