/*
 * Formats each emitted pair into the workout indicator text, first then second as format
 * arguments; null values pass through as they are, and a null binding skips the update.
 */
package im.xingzhe.device.sgdevcie.home

import im.xingzhe.R

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutIndicatorCollector(private val fragment: XossDeviceHomeSGFragment) :
    FlowCollector<Pair<Int?, Int?>> {
    override suspend fun emit(value: Pair<Int?, Int?>) {
        fragment.binding?.deviceActionTvIndicatorWorkout?.text =
            fragment.getString(R.string.st_workout_indicator, value.first, value.second)
    }
}
