package im.xingzhe.workout.detail

import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The statistics under a workout's charts: the FTP that its power zones are drawn from. */
@RunWith(RobolectricTestRunner::class)
class WorkoutChartAggregationTest {

    @Test
    fun aZeroCalculatedFtpFallsBackToTheWorkoutFtp() {
        val workout = Workout().apply {
            setPowerFTP(250.0)
            setUploadStatus(Enums.UploadStatus.Uploaded)
        }

        val stats = runBlocking { loadWorkoutChartStatistics(workout, null, emptyList(), null, 0.0) }

        assertEquals(250.0, stats.ftp, 0.0)
    }
}
