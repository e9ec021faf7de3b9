/*
 * Saves two workouts that are not uploaded, one in March and one in May of the same year. It opens
 * the list activity and polls until the adapter has months. It then checks the year label, the
 * month order, lookups by id and the number of month tabs.
 */
package im.xingzhe.workout.list

import android.os.Looper
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.orm.SugarContext
import im.xingzhe.R
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The workout list: with no server to be had it falls back to the local workouts, opens on the newest year that has
 * any, and shows them month by month, newest first, a tab for each month.
 */
@RunWith(RobolectricTestRunner::class)
class TrackListActivityTest {

    /**
     * Terminates Sugar after each test so the saved rides do not carry over.
     */
    @After
    fun close() = SugarContext.terminate()

    /**
     * Saves one workout starting at 9:00 on the 10th of the given month. Calendar months are
     * zero-based, so month 3 becomes index 2. clear() first drops the current time's fields, so
     * seconds and milliseconds are zero.
     */
    private fun ride(year: Int, month: Int) = Workout().apply {
        workStatus = 32
        setUploadStatus(Enums.UploadStatus.NotUpload)
        startTime = Calendar.getInstance().apply { clear(); set(year, month - 1, 10, 9, 0) }.timeInMillis
        WorkoutDatabaseHelper.save(this)
    }

    @Test
    fun localWorkoutsShowMonthByMonth() {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        val march = ride(2024, 3)
        val may = ride(2024, 5)

        val activity = Robolectric.buildActivity(TrackListActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Waits for months to become non-empty instead of watching a refresh flag, idling every 10
        // ms for up to 10 seconds.
        while (activity.adapter.months.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals("2024", activity.findViewById<TextView>(R.id.track_list_year).text.toString())
        // May comes before March because the months are listed newest first.
        assertEquals(listOf(5, 3), activity.adapter.months)
        assertEquals(may.id, activity.adapter.workoutById(may.id)?.id)
        assertEquals(march.id, activity.adapter.workoutById(march.id)?.id)
        assertEquals(2, activity.findViewById<TabLayout>(R.id.track_list_months).tabCount)
    }
}
