/*
 * Holds a fragment with its points, coloring, grades and reference so the fragment's
 * buildTrackColors can be called later without arguments.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

internal class TrackColorsLoader(
    private val fragment: WorkoutMapFragment,
    private val points: List<ITrackPoint>,
    private val coloring: WorkoutMapColoring,
    private val grades: List<Double>,
    private val reference: WorkoutMapColoringReference
) {
    /**
     * Suspends until buildTrackColors returns the color ints for the stored inputs.
     */
    internal suspend operator fun invoke(): List<Int> {
        return fragment.buildTrackColors(
            points,
            coloring,
            grades,
            reference
        )
    }
}
