/*
 * Function object that parses a JSON string into a list of reason strings.
 */
package im.xingzhe.workout.detail

internal object LoadReasonsFunction : (String) -> List<String> {
    override fun invoke(json: String): List<String> {
        return WorkoutAnalysisParser.reasons(json)
    }
}
