/*
 * Runs the merge preview screen under Robolectric against workouts saved through the app's
 * database helper. Each test writes the same two rides with storeRide and passes their local ids
 * in the "workout_id_arrays" extra. It then pumps the main looper in a timed loop, since loading
 * and network replies complete off the main thread. The first test counts markers near the rides
 * on the map. The second points the HTTP client at a local HttpServer, taps confirm, and checks
 * the request path and body and the detail screen opened from the reply.
 */
package im.xingzhe.activity.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.workout.detail.TrackDetailActivity;
import start.ShadowProcessUtil;

/**
 * The merge preview opened with two stored workouts (as the merge list passes them) marks them on
 * its map: a numbered start marker for each ride and a stop marker at the end of the last; its
 * confirm sends the merge of the two rides to the app's server (here one on this machine, set as the
 * manual server address) and opens the merged ride the server answers with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WorkoutMergePreviewActivityTest {

    /**
     * Saves one workout and ten trackpoints and returns the id the save gave the workout. The
     * server id is set to the start time, so the merge request carries 1000 and 4000000, not local
     * ids. Points run north from lat in steps of 0.0009 degrees, ten seconds apart: for lat 30.0
     * the last is at 30.0081, and for 30.01 it is at 30.0181.
     */
    private long storeRide(long start, double lat) {
        Workout workout = new Workout();
        workout.setStartTime(start);
        workout.setDistance(1000);
        workout.setDuration(300);
        workout.setServerId(start);
        // Saved before its points, which read the workout id from it after this save.
        WorkoutDatabaseHelper.save(workout);
        for (int i = 0; i < 10; i++) {
            Trackpoint point = new Trackpoint();
            point.setWorkoutId(workout.getId());
            point.setTime(start + i * 10_000L);
            point.setLatitude(lat + i * 0.0009);
            point.setLongitude(120.0);
            WorkoutDatabaseHelper.save(point);
        }
        return workout.getId();
    }

    /** Markers standing on the two rides (the map may hold others, such as the user's position). */
    private static int onRides(AMap map) {
        // Both rides span latitudes 30.0 to 30.0181, all within 0.03 of 30.01, at longitude 120.0,
        // so every ride marker falls in this box. Markers with no position are skipped.
        int n = 0;
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            if (p != null && Math.abs(p.latitude - 30.01) < 0.03 && Math.abs(p.longitude - 120.0) < 0.02) n++;
        }
        return n;
    }

    @Test
    public void bothRidesAreMarkedOnTheMap() throws Exception {
        // Each test repeats this preference and provider setup before storing rides, so neither
        // depends on the other having run.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        // Starts of 1,000 ms and 4,000,000 ms put the second ride about 66 minutes after the
        // first, 0.01 degrees further north.
        long[] ids = {storeRide(1_000L, 30.0), storeRide(4_000_000L, 30.01)};
        Intent intent = new Intent(App.getContext(), WorkoutMergePreviewActivity.class).putExtra("workout_id_arrays", ids);

        // setup() takes the activity through create, start and resume and makes it visible before
        // the test reads views.
        WorkoutMergePreviewActivity screen = Robolectric.buildActivity(WorkoutMergePreviewActivity.class, intent).setup().get();

        // The workouts are read on a worker thread and drawn once the map has loaded.
        AMap map = null;
        // Polls for up to ten seconds, idling the main looper on each 20 ms pass so posted load
        // and map callbacks run. The view or its map may not exist yet, hence the null checks.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            TextureMapView view = screen.findViewById(R.id.amap);
            map = view == null ? null : view.getMap();
            if (map != null && onRides(map) >= 3) break;
        }
        // Exactly three: a start marker for each ride plus the stop marker. A fourth would mean an
        // extra marker drawn on the rides.
        assertEquals(3, onRides(map));
    }

    @Test
    public void confirmSendsTheMergeToTheServer() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        // The user with uid 5 and its sessionid cookie are stored, and the preferences point at
        // uid 5, before the activity is built.
        User user = new User();
        user.setUid(5);
        user.save();
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(5);
        AppPreferences.getInstance().setSignoutFlag(true);
        long[] ids = {storeRide(1_000L, 30.0), storeRide(4_000_000L, 30.01)};
        // Port 0 lets the system pick a free port, read back from getAddress below. A backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicReference<String> request = new AtomicReference<>();
        // Records path and body as one string for the final assert, and answers code 0 with id 99,
        // the server id the opened detail is checked for. AtomicReference hands the value from the
        // server's handler thread to the test thread.
        server.createContext("/", exchange -> {
            request.set(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":0,\"data\":{\"id\":99}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The manual domain mode and its address, localhost with the chosen port, are written
            // before initDomain runs.
            AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
            AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
            App.getContext().onPrivacyPolicyResult(true);
            BiciHttpClient.initDomain();
            Intent intent = new Intent(App.getContext(), WorkoutMergePreviewActivity.class).putExtra("workout_id_arrays", ids);
            WorkoutMergePreviewActivity screen = Robolectric.buildActivity(WorkoutMergePreviewActivity.class, intent).setup().get();
            TextView confirm = screen.findViewById(R.id.workout_merge_confirm);
            // Waits for confirm to be enabled, up to 100 passes of 50 ms (5 s), idling the main
            // looper on each pass.
            for (int wait = 0; wait < 100 && !confirm.isEnabled(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The map type and zoom controls show their icon, and their word beside it.
            for (int id : new int[]{R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
                ImageButton control = screen.findViewById(id);
                assertNotNull(control.getDrawable());
                // The label is taken as the control's next sibling in its parent, so each label
                // must sit directly after its button.
                ViewGroup column = (ViewGroup) control.getParent();
                assertTrue(((TextView) column.getChildAt(column.indexOfChild(control) + 1)).getText().length() > 0);
            }
            confirm.performClick();

            // Checked right after the click, before any looper idling lets the reply be handled.
            assertEquals(screen.getString(R.string.workout_merge_wait), confirm.getText().toString());
            // Up to 200 passes of 50 ms (10 s) for the reply to arrive and the screen to finish.
            for (int wait = 0; wait < 200 && !screen.isFinishing(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The body lists the rides' server ids, which are their start times from storeRide, in
            // the order the ids were passed.
            assertEquals("/api/v1/pgworkout/merge/ {\"workout_ids\":[1000,4000000]}", request.get());
            // The merged ride (the server's id) opens in the track detail, and the preview closes.
            assertTrue(screen.isFinishing());
            // getNextStartedActivity returns null when nothing was started, so a missing launch
            // fails at getComponent.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(TrackDetailActivity.class.getName(), opened.getComponent().getClassName());
            // 99 comes from the stubbed server reply.
            assertEquals(99L, ((Workout) opened.getParcelableExtra("workout")).getServerId());
        } finally {
            // Stops at once, with no grace period, whether the test passed or not.
            server.stop(0);
        }
    }
}
