/*
 * Drives the abnormal-track activity against a real content provider and Sugar database. The test
 * saves one workout that is not uploaded and has a FIT file, plus one uploaded workout with server
 * id 9. It waits for the screen to load, deletes the first workout through deleteWorkoutTask, and
 * waits again. SugarContext is terminated after each test.
 */
package im.xingzhe.workout.list

import android.app.Activity
import android.os.Looper
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The abnormal-track screen: it lists the finished workouts that never reached the server, each with its FIT file's
 * name, and deleting one there takes its rows and its FIT file and reloads the list.
 */
@RunWith(RobolectricTestRunner::class)
class TrackAbnormalActivityTest {

    /**
     * Closes the Sugar database so that the rows saved here do not reach the next test.
     */
    @After
    fun close() = SugarContext.terminate()

    /**
     * Polls every 10 ms until neither the activity's refreshing flag nor the swipe view's
     * isRefreshing is set. It gives up after 10 seconds, so a stuck load fails on the asserts
     * instead of hanging.
     */
    private fun TrackAbnormalActivity.awaitLoad() {
        val end = System.currentTimeMillis() + 10_000
        // A do-while idles the looper at least once, even when no refresh has been raised yet.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while ((refreshing || refresh.isRefreshing) && System.currentTimeMillis() < end)
    }

    @Test
    fun listsPendingWorkoutsAndDeletesOneWithItsFile() {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        // The file sits under filesDir so that its removal can be checked after the delete; mkdirs
        // creates the fit folder first.
        val fit = File(App.getContext().filesDir, "xingzhe/fit/ride.fit").apply { parentFile!!.mkdirs(); writeText("fit") }
        val pending = Workout().apply {
            workStatus = 32
            setUploadStatus(Enums.UploadStatus.NotUpload)
            locSource = 0
            fitPath = fit.path
            startTime = 1_000L
            WorkoutDatabaseHelper.save(this)
        }
        // This uploaded workout, with server id 9, must stay off the list, so only the pending
        // workout's id is expected.
        Workout().apply {
            workStatus = 32
            setUploadStatus(Enums.UploadStatus.Uploaded)
            serverId = 9L
            startTime = 2_000L
            WorkoutDatabaseHelper.save(this)
        }

        val controller = Robolectric.buildActivity(TrackAbnormalActivity::class.java).setup()
        val activity = controller.get()
        activity.awaitLoad()
        assertEquals(listOf(pending.id), activity.workouts.map { it.id })
        assertEquals("ride.fit", activity.recordFiles[fit.path]?.name)
        assertEquals(1, activity.adapter.itemCount)

        // Calls the delete task directly, passing the rules' current generation and the activity's
        // upload user id, the same values the screen itself holds.
        runBlocking { deleteWorkoutTask(activity, activity.rules.generation(), pending, activity.uploadUserId) }
        activity.awaitLoad()
        assertNull(Workout.getById(pending.id))
        assertFalse(fit.exists())
        assertEquals(0, activity.adapter.itemCount)
        // After the delete the activity has set RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
