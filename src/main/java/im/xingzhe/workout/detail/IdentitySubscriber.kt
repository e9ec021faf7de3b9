/*
 * Forwards each resolved WorkoutOther emission to the activity.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.WorkoutOther

import rx.Subscriber

internal class IdentitySubscriber(
    private val activity: WorkoutClimbActivity,
) : Subscriber<WorkoutOther>() {
    override fun onCompleted() = Unit

    override fun onError(error: Throwable) = activity.showWorkoutMissing()

    /**
     * A non-null record is bound, while a null record or any error shows the missing-workout
     * state.
     */
    override fun onNext(resolved: WorkoutOther?) {
        if (resolved != null) {
            activity.bindIdentity(resolved)
            return
        }
        activity.showWorkoutMissing()
    }
}
