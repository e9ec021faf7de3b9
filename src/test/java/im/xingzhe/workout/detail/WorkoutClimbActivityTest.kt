package im.xingzhe.workout.detail

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The workout map screen: an own workout is read from the database and its track drawn with a marker at each whole
 * kilometre; with the hide start and end setting on, the 500 m at either end are kept from others, and so are the
 * kilometre markers in them.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutClimbActivityTest {

    @After
    fun close() = SugarContext.terminate()

    /** A straight 1.4 km ride northwards, a point every 100 m and 10 s. */
    private fun storeRide(): Long {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        val workout = Workout().apply { startTime = 1_000L }
        WorkoutDatabaseHelper.save(workout)
        for (i in 0..14) {
            WorkoutDatabaseHelper.save(Trackpoint().apply {
                workoutId = workout.id
                time = 1_000L + i * 10_000L
                latitude = 30.0 + i * 0.0009
                longitude = 120.0
                altitude = 10.0
                distance = 100.0 * i
            })
        }
        return workout.id
    }

    private fun openMap(workoutId: Long): AMap {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        val intent = Intent(App.getContext(), WorkoutClimbActivity::class.java).putExtra("local_id", workoutId)
        val activity = Robolectric.buildActivity(WorkoutClimbActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.workout_climb_map)!!
        val map = ((fragment.requireView() as ViewGroup).getChildAt(0) as TextureMapView).map
        // The track is drawn when the camera moves onto it.
        val end = System.currentTimeMillis() + 10_000
        while (map.cameraPosition.target.latitude !in 29.99..30.02) {
            if (System.currentTimeMillis() > end) {
                System.err.println("DEBUG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " finishing=" + activity.isFinishing + " view=" + fragment.requireView().width + "x" + fragment.requireView().height)
                for (name in listOf("workout", "prepared", "animationStart", "routeHidden", "mapDestroyed")) {
                    val f = WorkoutMapFragment::class.java.getDeclaredField(name); f.isAccessible = true
                    System.err.println("DEBUG " + name + "=" + f.get(fragment))
                }
                System.err.println("DEBUG camera=" + map.cameraPosition + " byId=" + Workout.getById(workoutId))
            }
            assertTrue("track not drawn", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return map
    }

    @Test
    fun kilometreMarkersStayOffTheHiddenEnds() {
        val workoutId = storeRide()
        HideStartEndSettings.setEnabled(false)
        assertEquals(1, openMap(workoutId).mapScreenMarkers.size)

        // Shown from 500 m to 900 m only: the 1 km marker would give the hidden end away.
        HideStartEndSettings.setEnabled(true)
        assertEquals(0, openMap(workoutId).mapScreenMarkers.size)
    }
}
