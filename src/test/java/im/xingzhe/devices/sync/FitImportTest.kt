package im.xingzhe.devices.sync

import im.xingzhe.device.sgdevcie.utils.FitParser
import im.xingzhe.fit.FitHelper
import com.orm.SugarContext
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.ModelDatabaseRule
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.util.sync.FitEncoder
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A bike computer's FIT file imported into a workout (FitImporter behind FitParser, as the storage
 * screen's resync runs it), under the manifest's App: the workout is stored under the file's path
 * with the session's distance, and importing the same file again stores no second workout.
 */
@RunWith(RobolectricTestRunner::class)
class FitImportTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @get:Rule
    val folder = TemporaryFolder()

    private fun point(time: Long, lat: Double, distance: Double) = Trackpoint().apply {
        this.time = time
        latitude = lat
        longitude = 121.47
        this.distance = distance
    }

    @After
    fun closeDatabase() = SugarContext.terminate()

    @Test
    fun aFitFileBecomesOneWorkout() = runBlocking {
        // The workout provider opens the app's database, as it does when the app starts.
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        val start = 1_700_000_000_000L
        val ride = Workout().apply {
            sport = 3
            startTime = start
            endTime = start + 1_200_000
            duration = 1200
            distance = 10000.0
        }
        val points = listOf(point(start, 31.20, 0.0), point(start + 600_000, 31.22, 4900.0), point(start + 1_200_000, 31.24, 9800.0))
        val fit = FitEncoder(folder.root.path, "ride").encode(ride, points)
        val parser = FitParser(FitHelper.SOURCE_TYPE_XOSS_NAV)

        assertTrue(withTimeout(20_000) { parser.decode(fit) })
        assertTrue(withTimeout(20_000) { parser.decode(fit) })
        parser.release()

        val stored = WorkoutDatabaseHelper.queryWorkout("FIT_PATH=?", arrayOf(fit.canonicalPath), "id ASC")!!
        assertEquals(1, stored.size)
        assertEquals(10000.0, stored[0].distance, 1.0)
        assertEquals(32, stored[0].workStatus)
    }
}
