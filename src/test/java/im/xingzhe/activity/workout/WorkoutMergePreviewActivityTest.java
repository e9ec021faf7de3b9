package im.xingzhe.activity.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.net.ApiClientConfigs;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import start.ShadowProcessUtil;

/**
 * The merge preview opened with two stored workouts (as the merge list passes them) marks them on
 * its map: a numbered start marker for each ride and a stop marker at the end of the last; its
 * confirm sends the merge of the two rides to the app's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WorkoutMergePreviewActivityTest {

    private long storeRide(long start, double lat) {
        Workout workout = new Workout();
        workout.setStartTime(start);
        workout.setDistance(1000);
        workout.setDuration(300);
        workout.setServerId(start);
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
        int n = 0;
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            if (p != null && Math.abs(p.latitude - 30.01) < 0.03 && Math.abs(p.longitude - 120.0) < 0.02) n++;
        }
        return n;
    }

    @Test
    public void bothRidesAreMarkedOnTheMap() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        long[] ids = {storeRide(1_000L, 30.0), storeRide(4_000_000L, 30.01)};
        Intent intent = new Intent(App.getContext(), WorkoutMergePreviewActivity.class).putExtra("workout_id_arrays", ids);

        WorkoutMergePreviewActivity screen = Robolectric.buildActivity(WorkoutMergePreviewActivity.class, intent).setup().get();

        // The workouts are read on a worker thread and drawn once the map has loaded.
        AMap map = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            TextureMapView view = screen.findViewById(R.id.amap);
            map = view == null ? null : view.getMap();
            if (map != null && onRides(map) >= 3) break;
        }
        assertEquals(3, onRides(map));
    }

    @Test
    public void confirmSendsTheMergeToTheServer() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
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
        // The merge goes through the Retrofit client, whose server is fixed (ApiClientConfigs.BASE_URL)
        // and does not follow the manual server address yet: a proxy on this machine takes the
        // request on its way there, so no outside host is reached.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AtomicReference<String> request = new AtomicReference<>();
        Thread proxyThread = new Thread(() -> {
            try (Socket socket = proxy.accept()) {
                request.set(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
                socket.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        });
        proxyThread.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            Intent intent = new Intent(App.getContext(), WorkoutMergePreviewActivity.class).putExtra("workout_id_arrays", ids);
            WorkoutMergePreviewActivity screen = Robolectric.buildActivity(WorkoutMergePreviewActivity.class, intent).setup().get();
            TextView confirm = screen.findViewById(R.id.workout_merge_confirm);
            for (int wait = 0; wait < 100 && !confirm.isEnabled(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            confirm.performClick();

            assertEquals(screen.getString(R.string.workout_merge_wait), confirm.getText().toString());
            proxyThread.join(10_000);
            assertEquals("CONNECT " + ApiClientConfigs.DEFAULT_HOST + ":443 HTTP/1.1", request.get());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            proxy.close();
        }
    }
}
