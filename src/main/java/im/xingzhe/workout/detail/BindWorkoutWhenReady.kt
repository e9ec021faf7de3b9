/*
 * Loads the pro status, then binds the workout with it only if the signed-in session is still the
 * same.
 */
package im.xingzhe.workout.detail

import im.xingzhe.App
import im.xingzhe.model.database.IWorkout

internal suspend fun bindWorkoutWhenReady(
    userId: Long,
    signinStateVersion: Long,
    view: WorkoutAnalysisSectionsView,
    workout: IWorkout,
    isIndoor: Boolean
) {
    val isPro = loadProStatus()
    // If the user or sign-in state changed while the pro status was loading, the result is
    // dropped.
    if (userId == App.getContext().userId_2 && signinStateVersion == App.getContext().signinStateVersion) {
        view.bindWithMembership(workout, isIndoor, isPro)
    }
}
