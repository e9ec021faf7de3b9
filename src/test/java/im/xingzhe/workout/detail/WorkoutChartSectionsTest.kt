/*
 * Builds a workout that has only a TSS of 80 and asks chartTrainingStress for its card. The card
 * must contain the text that numberCopy(80.0, 1) produces, meaning it shows the stress score.
 */
package im.xingzhe.workout.detail

import im.xingzhe.App
import im.xingzhe.model.database.Workout
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Views

/** The training stress card under a workout's charts. */
@RunWith(RobolectricTestRunner::class)
class WorkoutChartSectionsTest {

    @Test
    fun theCardShowsTheWorkoutStressScoreNotTheFtp() {
        val workout = Workout().apply { setPowerTSS(80.0) }

        // The double-bang assertion fails the test if no card is returned for this workout.
        val card = App.getContext().chartTrainingStress(workout)!!

        assertNotNull(Views.findText(card, numberCopy(80.0, 1)))
    }
}
