/*
 * Writes each emitted pair into the workout indicator text, first and second as format arguments.
 * Nothing happens while the binding is null.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.R
import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

class WorkoutIndicatorCollector(private val activity: XossHeartRateBBPActivity) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        activity.binding?.deviceActionTvIndicatorWorkout?.let {
            it.text = activity.getString(R.string.st_workout_indicator, value.first, value.second)
        }
    }
}
