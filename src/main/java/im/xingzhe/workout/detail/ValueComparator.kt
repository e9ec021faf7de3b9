/*
 * Orders curve points by ascending distance. Items that are not CurvePoint make the cast throw
 * ClassCastException.
 */
package im.xingzhe.workout.detail

internal class ValueComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues(
        (a as WorkoutAnalysisParser.CurvePoint).distance,
        (b as WorkoutAnalysisParser.CurvePoint).distance
    )
}
