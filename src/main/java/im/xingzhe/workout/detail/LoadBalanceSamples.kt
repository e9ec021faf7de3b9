/*
 * Wraps the path in a File and returns readWorkoutFitBalance's samples, possibly null.
 */
package im.xingzhe.workout.detail

import java.io.File

internal suspend fun loadBalanceSamples(path: String): List<WorkoutBalanceSample>? =
    readWorkoutFitBalance(File(path))
