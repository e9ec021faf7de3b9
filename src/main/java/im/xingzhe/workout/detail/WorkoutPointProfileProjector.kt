package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

/** Places a workout's points along its slope profile (WorkoutClimbPanel maps a profile distance back to the nearest point). */
internal object WorkoutPointProfileProjector {
    /**
     * Each point's distance along the track in metres, index-aligned with the points and never
     * falling: a point without a usable distance keeps the one before it, so the values can be
     * binary-searched.
     */
    fun distances(points: List<ITrackPoint>): DoubleArray {
        var last = 0.0
        return DoubleArray(points.size) { index ->
            points[index].distance.takeIf { it.isFinite() && it >= last }?.also { last = it } ?: last
        }
    }
}
