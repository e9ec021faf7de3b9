/*
 * Chooses the per-point metric used to color a workout track: resolve defaults an unsaved choice
 * to GRADE and falls back to DEFAULT when available rejects it, while available scans points
 * through value.
 */
package im.xingzhe.workout.detail

import im.xingzhe.R
import im.xingzhe.model.database.ITrackPoint
import kotlin.math.abs

/**
 * 轨迹渐变依据。速度/心率/功率缺数据时不可用；
 * 坡度仅在 slopeAvailable 为 true 时可用。未保存依据时取坡度。
 */
enum class WorkoutMapColoring(val label: Int) {
    DEFAULT(R.string.track_map_color_default),
    SPEED(R.string.workout_chart_axis_speed),
    GRADE(R.string.track_map_color_grade),
    HEART(R.string.track_detail_heart_rate),
    POWER(R.string.track_detail_power);

    /** 当前数据 + 开关下是否可用。DEFAULT 恒可用；坡度仅在 slopeAvailable=true 时可用。 */
    fun available(points: List<ITrackPoint>, slopeAvailable: Boolean): Boolean = when (this) {
        DEFAULT -> true
        GRADE -> slopeAvailable
        else -> points.any { point -> value(point)?.let { if (this == SPEED) true else it > 0 } == true }
    }

    fun value(point: ITrackPoint): Double? = when (this) {
        DEFAULT -> null
        // NaN, infinite, or beyond ±100 grades become null, e.g. 120.0.
        GRADE -> point.grade.takeIf { it.isFinite() && abs(it) <= 100.0 }
        SPEED -> WorkoutMetric.SPEED.value(point)
        HEART -> WorkoutMetric.HEART.value(point)
        POWER -> WorkoutMetric.POWER.value(point)
    }

    companion object {
        /** 解析当前应使用的渐变依据：未保存时取坡度；不可用时为 DEFAULT。 */
        fun resolve(
            coloring: WorkoutMapColoring?,
            points: List<ITrackPoint>,
            slopeAvailable: Boolean,
        ): WorkoutMapColoring {
            // For example, null with slopeAvailable false becomes GRADE, then DEFAULT.
            val normalized = coloring ?: GRADE
            return normalized.takeIf { it.available(points, slopeAvailable) }
                ?: DEFAULT
        }
    }
}
