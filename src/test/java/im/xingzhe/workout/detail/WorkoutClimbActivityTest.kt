package im.xingzhe.workout.detail

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.amap.api.maps.TextureMapView
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.ModelDatabaseRule
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SessionGuard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The workout map screen: an own workout is read from the database and its track drawn with a marker at each whole
 * kilometre and a badge where each slope of its analysis ends; with the hide start and end setting on, the 500 m at
 * either end are kept from others, and so are the markers and badges in them.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutClimbActivityTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @After
    fun close() = SugarContext.terminate()

    /** A straight 1.4 km ride northwards, a point every 100 m and 10 s. */
    private fun storeRide(): Long {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        val workout = Workout().apply { startTime = 1_000L; serverId = 7L }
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
        // Its slope analysis as the server gave it before: two climbs, ending at 700 m and at 1300 m.
        WorkoutDetailCache.create(7L, SessionGuard.capture()).write("slope", "{\"slopes\":[" +
            "{\"category\":\"3\",\"direction\":\"up\",\"end_latitude\":30.0063,\"end_longitude\":120.0}," +
            "{\"category\":\"2\",\"direction\":\"up\",\"end_latitude\":30.0117,\"end_longitude\":120.0}]}")
        return workout.id
    }

    private fun markersShown(workoutId: Long, expected: Int): Int {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        val intent = Intent(App.getContext(), WorkoutClimbActivity::class.java).putExtra("local_id", workoutId)
        val activity = Robolectric.buildActivity(WorkoutClimbActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.workout_climb_map)!!
        val map = ((fragment.requireView() as ViewGroup).getChildAt(0) as TextureMapView).map
        // The track and the slopes load in the background; what shows is taken once it stayed for half a second.
        var end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            if (map.mapScreenMarkers.size == expected) end = minOf(end, System.currentTimeMillis() + 500)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return map.mapScreenMarkers.size
    }

    @Test
    fun markersStayOffTheHiddenEnds() {
        val workoutId = storeRide()
        HideStartEndSettings.setEnabled(false)
        // The 1 km marker and both badges.
        assertEquals(3, markersShown(workoutId, 3))

        // Shown from 500 m to 900 m only: the 1 km marker and the badge at 1300 m would give the hidden end away.
        HideStartEndSettings.setEnabled(true)
        assertEquals(1, markersShown(workoutId, 1))
    }

    @Test
    fun insightSwitchKeepsItsTapArea() {
        val workoutId = storeRide()
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        val intent = Intent(App.getContext(), WorkoutClimbActivity::class.java).putExtra("local_id", workoutId)
        val activity = Robolectric.buildActivity(WorkoutClimbActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        fun find(view: View): SwitchCompat? = view as? SwitchCompat
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val switch = find(activity.window.decorView)!!
        var sheet = switch.parent as ViewGroup
        while (sheet.touchDelegate == null) sheet = sheet.parent as ViewGroup
        // The Insight switch stays among the sheet's enlarged tap areas after the panel refreshed.
        val bounds = Rect(0, 0, switch.width, switch.height)
        sheet.offsetDescendantRectToMyCoords(switch, bounds)
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY(), 0)
        assertTrue(sheet.touchDelegate.onTouchEvent(down))
    }
}
