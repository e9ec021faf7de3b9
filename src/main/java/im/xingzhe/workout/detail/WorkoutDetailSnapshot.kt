package im.xingzhe.workout.detail

import im.xingzhe.model.WorkoutLapBean
import im.xingzhe.model.database.IWorkout

/**
 * One state of a workout detail: the workout row, and for a server copy the supplement parsed
 * from its payload (laps, photos, matched segments) and the payload itself. A local recording
 * has neither.
 */
data class WorkoutDetailSnapshot(
    val workout: IWorkout,
    val supplement: WorkoutLapBean?,
    val payload: WorkoutDetailPayload?,
)
