/*
 * Saves two workouts that point at the same FIT file and deletes them one at a time through
 * TrackLocalStore.deleteLocal, checking the rows and the file after each delete. It then tries to
 * delete an uploaded workout and expects an IllegalStateException with that row still present.
 * ModelDatabaseRule wraps each test, and Sugar is terminated after it.
 */
package im.xingzhe.workout.list

import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.ModelDatabaseRule
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Deleting a workout from the abnormal-track list: its rows go, its FIT file goes only once no other workout links
 * it, and a workout that reached the server is refused.
 */
@RunWith(RobolectricTestRunner::class)
class TrackLocalStoreTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @After
    fun close() = SugarContext.terminate()

    /**
     * Upload status follows serverId: any positive id means Uploaded and 0 means NotUpload, so one
     * helper builds both kinds.
     */
    private fun finished(fitPath: String?, serverId: Long = 0L): Workout = Workout().apply {
        workStatus = 32
        setUploadStatus(if (serverId > 0) Enums.UploadStatus.Uploaded else Enums.UploadStatus.NotUpload)
        this.serverId = serverId
        this.fitPath = fitPath
        startTime = 1_000L
        WorkoutDatabaseHelper.save(this)
    }

    @Test
    fun sharedFitFileStaysUntilItsLastWorkoutIsDeleted() {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        val context = App.getContext()
        val userId = context.userId_2
        val fit = File(context.filesDir, "xingzhe/fit/ride.fit").apply { parentFile!!.mkdirs(); writeText("fit") }
        val first = finished(fit.path)
        val second = finished(fit.path)

        TrackLocalStore.deleteLocal(context, first.id, userId)
        assertNull(Workout.getById(first.id))
        // The file survives because the second workout still links the same path.
        assertTrue(fit.exists())

        TrackLocalStore.deleteLocal(context, second.id, userId)
        assertNull(Workout.getById(second.id))
        // Once no workout links the path any more, the file is removed.
        assertFalse(fit.exists())

        val uploaded = finished(null, serverId = 7L)
        try {
            TrackLocalStore.deleteLocal(context, uploaded.id, userId)
            fail("an uploaded workout was deleted")
        } catch (expected: IllegalStateException) {
            // Only IllegalStateException is caught, so any other failure fails the test; the
            // refused workout's row must still exist.
            assertNotNull(Workout.getById(uploaded.id))
        }
    }
}
