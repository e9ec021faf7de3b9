/*
 * Function object that parses a JSON string into a curve set.
 */
package im.xingzhe.workout.detail

internal object LoadCurvesFunction : (String) -> WorkoutAnalysisParser.CurveSet {
    override fun invoke(json: String): WorkoutAnalysisParser.CurveSet {
        return WorkoutAnalysisParser.curves(json)
    }
}
