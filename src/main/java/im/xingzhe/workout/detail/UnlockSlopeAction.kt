/*
 * Callback object that unlocks the slope section on its view when invoked.
 */
package im.xingzhe.workout.detail

private class UnlockSlopeAction(private val view: WorkoutAnalysisSectionsView) : () -> Unit {
    override fun invoke() {
        view.unlockSlope()
    }
}
