package im.xingzhe.workout.detail

/**
 * Stateless parser for curves JSON, usable wherever a (String) -> Curves is expected.
 */
private object LoadCurvesFunction : (String) -> WorkoutAnalysisData.Curves {
    override fun invoke(json: String): WorkoutAnalysisData.Curves {
        return WorkoutAnalysisData.curves(json)
    }
}
