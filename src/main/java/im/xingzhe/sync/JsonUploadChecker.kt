/*
 * Decides whether a workout is uploaded as JSON and, when it is not, whether its stored FIT
 * archive can be sent instead. usesJson looks only at the workout's own fields. matchingArchive
 * decodes the file and accepts it only if it holds exactly one session that agrees with the
 * workout.
 */
package im.xingzhe.sync

import com.garmin.fit.Decode
import com.garmin.fit.SessionMesg
import im.xingzhe.fit.FitHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import java.io.File

object JsonUploadChecker {
    @JvmStatic
    fun usesJson(workout: Workout): Boolean {
        // A non-null continuation prefix forces JSON whatever the location source is.
        if (workout.continuationUploadPrefix != null) {
            return true
        }
        // Sources 0 and 1 always use JSON. Source -1 uses JSON when the workout is merged or has
        // no readable fit file. Any other value falls through to false.
        when (workout.locSource) {
            0, 1 -> return true
            -1 -> if (AiAsteroidAnalysisHelper.isMergedWorkout(workout)) {
                return true
            } else {
                val fitPath = workout.fitPath
                if (!(fitPath != null && File(fitPath).isFile)) {
                    return true
                }
            }
        }
        return false
    }

    fun matchingArchive(workout: Workout): File? {
        // Merged workouts and workouts with a non-positive start, or an end not after the start,
        // get no archive. For example, start 1000 and end 1000 returns null.
        if (
            AiAsteroidAnalysisHelper.isMergedWorkout(workout) ||
            workout.startTime <= 0L ||
            workout.endTime <= workout.startTime
        ) {
            return null
        }

        val archive = workout.fitPath?.takeIf { it.isNotBlank() }?.let(::File)?.takeIf(File::isFile)
            ?: return null
        // The Ref holders let the decode listener lambda write its count and result back to this
        // method.
        val sessionCount = Ref.IntRef()
        val matches = Ref.BooleanRef()

        val decoded = try {
            archive.inputStream().buffered().use { stream ->
                Decode().read(stream) { mesg ->
                    // 18 is the FIT session message number
                    if (mesg.num == 18) {
                        sessionCount.element += 1
                        val imported = Workout()
                        FitHelper.sessionMesgToWorkout(SessionMesg(mesg), imported, 0)
                        FitHelper.sportTypeToWorkout(SessionMesg(mesg), imported)
                        // Each session overwrites the previous result. The count check below makes
                        // sure this is the only session. A distance of 1000.4 against 1000.0
                        // passes, while 1001.0 fails. Duration may differ by at most 1 either way.
                        matches.element =
                            imported.startTime == workout.startTime &&
                                imported.endTime == workout.endTime &&
                                imported.sport == workout.sport &&
                                abs(imported.distance - workout.distance) < 1.0 &&
                                abs(imported.duration - workout.duration) <= 1
                    }
                }
            }
        } catch (e: Exception) {
            // Any decode or I/O exception counts as no match.
            false
        }

        // Zero or two sessions yield null even when the last session matched.
        return archive.takeIf { decoded && sessionCount.element == 1 && matches.element }
    }
}
