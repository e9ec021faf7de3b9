package im.xingzhe.workout.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.xingzhe.App
import im.xingzhe.model.database.Workout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The training stress card under a workout's charts. */
@RunWith(RobolectricTestRunner::class)
class WorkoutChartSectionsTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCardShowsTheWorkoutStressScoreNotTheFtp() {
        val workout = Workout().apply { setPowerTSS(80.0) }

        val card = App.getContext().chartTrainingStress(workout)!!

        assertTrue(texts(card).toString(), numberCopy(80.0, 1) in texts(card))
    }
}
