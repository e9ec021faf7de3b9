package im.xingzhe.workout.detail

import androidx.annotation.StringRes
import im.xingzhe.R
import im.xingzhe.model.database.ITrackPoint

/**
 * The per-point values that the workout charts plot, in their display units: speed in km/h (the
 * points hold m/s), heart rate in bpm (31 to 219, as the segment statistics take it), cadence in
 * rpm (steps a minute for walking and running), power in watts and altitude in metres.
 */
enum class WorkoutMetric(val color: Int) {
    SPEED(0xFF1E88E5.toInt()),
    HEART(0xFFFF4E00.toInt()),
    CADENCE(0xFF11AEFA.toInt()),
    POWER(0xFFF7A20A.toInt()),
    ALTITUDE(0xFFB4C6D0.toInt());

    /** The point's value, or null when the point carries none. */
    fun value(point: ITrackPoint): Double? = when (this) {
        SPEED -> point.speed.takeIf { it.isFinite() && it >= 0.0 }?.times(3.6)
        HEART -> point.heartrate.takeIf { it in 31..219 }?.toDouble()
        CADENCE -> point.cadence.takeIf { it in 0..254 }?.toDouble()
        POWER -> point.power.takeIf { it.isFinite() && it >= 0.0 }
        ALTITUDE -> point.altitude.takeIf { it.isFinite() }
    }

    @StringRes
    fun displayLabel(sport: Int): Int = when (this) {
        SPEED -> R.string.workout_chart_axis_speed
        HEART -> R.string.workout_chart_axis_heartrate
        CADENCE -> if (countsSteps(sport)) R.string.workout_chart_axis_cadence_foot else R.string.workout_chart_axis_cadence
        POWER -> R.string.workout_chart_axis_power
        ALTITUDE -> R.string.workout_chart_axis_altitude
    }

    fun unitForSport(sport: Int): String = when (this) {
        SPEED -> "km/h"
        HEART -> "bpm"
        CADENCE -> if (countsSteps(sport)) "spm" else "rpm"
        POWER -> "W"
        ALTITUDE -> "m"
    }

    private companion object {
        // Walking (1) and running (2) count cadence in steps.
        fun countsSteps(sport: Int) = sport == 1 || sport == 2
    }
}
