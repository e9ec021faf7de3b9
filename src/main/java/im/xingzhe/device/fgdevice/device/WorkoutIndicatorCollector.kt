/*
 * Formats each collected pair of integers into the workout indicator text, passing first and
 * second in that order as format arguments.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.R

import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutIndicatorCollector(private val fragment: XossDeviceHomeFGFragment) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        fragment.binding?.deviceActionIndicatorWorkout?.text = fragment.getString(R.string.st_workout_indicator, value.first, value.second)
    }
}
