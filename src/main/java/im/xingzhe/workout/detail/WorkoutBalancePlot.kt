/*
 * Pairs chart entries with an optional right-side average and an upper power.
 */
package im.xingzhe.workout.detail

import com.github.mikephil.charting.data.Entry

data class WorkoutBalancePlot(
    val entries: List<Entry>,
    val rightAverage: Double?,
    val upperPower: Double
)
