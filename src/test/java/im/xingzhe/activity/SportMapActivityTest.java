/*
 * Stores a 1400 m workout with fifteen track points and opens the sport map for it by workout_id.
 * The test checks the distance text first. It then polls the Baidu map for a marker at the first
 * point, converted with CoordinateUtil.gpsToBaidu, because the track is drawn off the main thread.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CoordinateUtil;
import start.ShadowProcessUtil;

/**
 * The sport map opened for a workout shows its distance and draws the track stored so far, starting at its first
 * recorded point (converted from GPS to the map's coordinates).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportMapActivityTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @After
    public void close() {
        // Terminates the Sugar ORM context after each test.
        SugarContext.terminate();
    }

    @Test
    public void storedTrackIsDrawnFromItsFirstPoint() throws InterruptedException {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout workout = new Workout();
        workout.setStartTime(1_000L);
        workout.setDistance(1400);
        workout.setDuration(300);
        WorkoutDatabaseHelper.save(workout);
        // A straight ride northwards, a point every 100 m.
        for (int i = 0; i < 15; i++) {
            Trackpoint point = new Trackpoint();
            point.setWorkoutId(workout.getId());
            // Points are 10 s apart and 0.0009° of latitude apart, which is about 100 m since one
            // degree of latitude is about 111 km. The fifteen points span 14 × 0.0009 = 0.0126°.
            point.setTime(1_000L + i * 10_000L);
            point.setLatitude(30.0 + i * 0.0009);
            point.setLongitude(120.0);
            WorkoutDatabaseHelper.save(point);
        }
        // The id is cast to long so the extra is stored as a long.
        Intent intent = new Intent(App.getContext(), SportMapActivity.class).putExtra("workout_id", (long) workout.getId());

        SportMapActivity screen = Robolectric.buildActivity(SportMapActivity.class, intent).setup().get();

        // 1400 m is shown in kilometres with two decimals: 1400 / 1000 = 1.40.
        assertEquals("1.40", ((TextView) screen.findViewById(R.id.distanceView)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        LatLng start = CoordinateUtil.gpsToBaidu(new LatLng(30.0, 120.0));
        // The track is read and drawn on a worker thread.
        boolean drawn = false;
        // Polls for up to 10 s of wall-clock time. Each turn idles the main looper so results
        // posted from the worker are applied before the markers are read.
        for (long end = System.currentTimeMillis() + 10_000; !drawn && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Marker marker : map.getMarkersInBounds(null)) {
                LatLng at = marker.getPosition();
                // A 1e-9 tolerance compares the converted doubles without needing them to be
                // exactly equal. Any one matching marker sets drawn.
                drawn |= Math.abs(at.latitude - start.latitude) < 1e-9 && Math.abs(at.longitude - start.longitude) < 1e-9;
            }
            Thread.sleep(10);
        }
        assertTrue("start mark at the first point", drawn);
    }
}
