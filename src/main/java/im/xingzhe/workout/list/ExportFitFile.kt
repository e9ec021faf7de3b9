/*
 * Resolves a workout's FIT path to an existing regular file, else null, including on errors.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout
import java.io.File

private suspend fun findFitFile(workout: Workout): File? {
    return runCatching {
        workout.fitPath?.takeIf { it.isNotBlank() }
            ?.let { File(it) }
            ?.takeIf { it.isFile }
    }.getOrNull()
}
