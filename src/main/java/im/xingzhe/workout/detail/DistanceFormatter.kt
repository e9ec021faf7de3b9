/*
 * Formats chart values by dividing by 1000 and appending a km suffix.
 */
package im.xingzhe.workout.detail

import com.github.mikephil.charting.formatter.ValueFormatter

internal class DistanceFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = "${numberCopy(value / 1000.0, 1)} km"
}
