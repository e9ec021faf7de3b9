/*
 * Wraps the activity's unlock call as a no-argument function value.
 */
package im.xingzhe.workout.detail

internal class UnlockAction(
    private val activity: WorkoutClimbActivity,
) : () -> Unit {
    override fun invoke() = activity.unlock()
}
