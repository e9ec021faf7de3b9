/*
 * Wraps the activity's reset call as a no-argument function value.
 */
package im.xingzhe.workout.detail

internal class ResetAction(
    private val activity: WorkoutClimbActivity,
) : () -> Unit {
    override fun invoke() = activity.reset()
}
