/*
 * Exposes WorkoutAnalysisParser.climbs as a function object that maps a track string to climbs.
 */
package im.xingzhe.workout.detail

private object SlopeClimbsReference : (String) -> List<WorkoutAnalysisParser.Climb> {
    override fun invoke(track: String): List<WorkoutAnalysisParser.Climb> {
        return WorkoutAnalysisParser.climbs(track)
    }
}
