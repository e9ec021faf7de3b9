/*
 * Deletes a workout's local record, but only after the activity's rules accept the user ids.
 */
package im.xingzhe.workout.list

import im.xingzhe.App
import im.xingzhe.model.database.Workout

internal suspend fun deleteLocalWorkout(activity: TrackAbnormalActivity, ownerId: Long, workout: Workout, localId: Long) {
    // check throws IllegalStateException on rejection, so nothing is deleted.
    check(activity.rules.accepts(App.getContext().userId_2, ownerId, workout.userId))
    // A null workout id is passed as 0.
    TrackLocalStore.deleteLocal(activity, workout.id ?: 0L, localId)
}
