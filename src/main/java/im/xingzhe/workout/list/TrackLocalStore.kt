/*
 * Finds local workouts and the app folders that may hold their FIT files, and deletes one
 * finished, never-uploaded workout with its rows and, if no other workout links it, its FIT file.
 * deleteLocal refuses while a sport is running or an upload is active. It then runs every check
 * and delete inside one database transaction, comparing the signed-in user and signinStateVersion
 * twice. roots gives FitFileCleaner the folders where deletion is allowed, and linkedWorkouts
 * gives the paths that other workouts still use.
 */
package im.xingzhe.workout.list

import android.content.Context
import com.orm.SugarRecord
import im.xingzhe.App
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.model.database.Workout
import im.xingzhe.sync.WorkoutSyncManager
import im.xingzhe.util.Enums
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking

object TrackLocalStore {
    fun pendingWorkouts(userId: Long): List<Workout> =
        Workout.getFinishedUnUploadWorkouts(userId)

    /**
     * Any workout whose fit_path is neither null nor empty; deleteLocal keeps the files of every
     * such workout except the one being deleted.
     */
    fun linkedWorkouts(): List<Workout> =
        SugarRecord.find(
            Workout::class.java,
            "fit_path IS NOT NULL AND fit_path != ?",
            ""
        )

    /**
     * Builds the full pendingWorkouts list only to count it.
     */
    fun anomalyCount(userId: Long): Int =
        pendingWorkouts(userId).size

    /**
     * Internal storage, plus external storage when getExternalFilesDir returns non-null, each with
     * a xingzhe subfolder; if both resolve to the same canonical path, only one is kept.
     */
    fun storageRoots(context: Context): List<File> =
        listOfNotNull(context.filesDir, context.getExternalFilesDir(null))
            .map { File(it, "xingzhe") }
            .distinctBy { it.canonicalPath }

    /**
     * For each storage root, three fixed subfolders plus matching hidden folders. A root that
     * listFiles cannot read adds no hidden folders. The results are deduplicated by canonical
     * path, which can throw IOException.
     */
    @Throws(IOException::class)
    fun roots(context: Context): List<File> =
        storageRoots(context)
            .flatMap { root ->
                val abandoned = root.canonicalFile
                val basicRoots = listOf("peripheral", "fit", "import/fit/").map {
                    File(root, it)
                }
                // Hidden directories named by 12 hex digits that really sit directly under the root
                val legacyRoots = root.listFiles().orEmpty()
                    .filter { entry ->
                        entry.isDirectory &&
                            entry.name.matches(Regex("\\.[0-9A-Fa-f]{12}")) &&
                            entry.canonicalFile == File(abandoned, entry.name) &&
                            entry.canonicalFile.parentFile == abandoned
                    }
                basicRoots + legacyRoots
            }
            .distinctBy { it.canonicalPath }

    /**
     * Every refusal throws IllegalStateException with a message for the user; if the workout no
     * longer exists, the call returns quietly and nothing is changed.
     */
    fun deleteLocal(context: Context, workoutId: Long, userId: Long) {
        if (RemoteServiceManager.getInstance().isSporting) {
            throw IllegalStateException("请先结束运动")
        }
        if (runBlocking { WorkoutSyncManager.isWorkoutUploadActive(workoutId) }) {
            throw IllegalStateException("记录正在等待或进行上传，请稍后重试")
        }
        // Read before the transaction, so the checks inside it reject the call if sign-in changed
        // after it started.
        val signinStateVersion = App.getContext().signinStateVersion
        val database = SugarRecord.getSugarDb().db
        database.beginTransaction()
        try {
            if (App.getContext().userId_2 != userId ||
                App.getContext().signinStateVersion != signinStateVersion
            ) {
                throw IllegalStateException("记录归属或同步状态已改变，请刷新后重试")
            }
            val workout = Workout.getById(workoutId) ?: return
            // A userId of 0 counts as unowned. Any server id, or any upload status other than
            // NotUpload, means the record may also exist remotely, so it is kept.
            if ((workout.userId != 0L && workout.userId != userId) ||
                workout.serverId > 0L || workout.uploadStatus != Enums.UploadStatus.NotUpload
            ) {
                throw IllegalStateException("记录归属或同步状态已改变，请刷新后重试")
            }
            // 32: the workout has been finished
            if (workout.workStatus != Workout.STATUS_STOPED) {
                throw IllegalStateException("请先结束运动")
            }
            // Only a non-blank path to an existing file is considered; otherwise deleteTarget
            // stays null and only database rows are removed.
            val linkedPath = workout.fitPath
                ?.takeIf { it.isNotBlank() }
                ?.let { File(it) }
                ?.takeIf { it.exists() }
            // Paths of all other linked workouts; a file any of them still references is left on
            // disk.
            val remaining = linkedWorkouts().filterNot { it.getId() == workoutId }
            val protectedPaths = remaining.mapNotNull { it.fitPath }
            val roots = roots(context)
            val deleteTarget = linkedPath?.takeIf {
                !FitFileCleaner.isLinked(it, protectedPaths)
            }
            deleteTarget?.let {
                // A shared file is skipped quietly, but an unshared file outside the roots aborts
                // before any row is deleted.
                if (!FitFileCleaner.canDelete(it, roots, protectedPaths)) {
                    throw IllegalStateException("文件路径不属于应用轨迹目录")
                }
            }
            if (App.getContext().userId_2 != userId ||
                App.getContext().signinStateVersion != signinStateVersion
            ) {
                throw IllegalStateException("记录归属或同步状态已改变，请刷新后重试")
            }
            // Child rows go first and may number zero, but exactly one workout row must be
            // removed, or the transaction is rolled back.
            val deleted = database.delete(
                "trackpoint",
                "workout_id = ?",
                arrayOf(workoutId.toString())
            ) >= 0 &&
                database.delete(
                    "segment",
                    "workout_id = ?",
                    arrayOf(workoutId.toString())
                ) >= 0 &&
                database.delete(
                    "workout",
                    "id = ?",
                    arrayOf(workoutId.toString())
                ) == 1
            if (!deleted) {
                throw IllegalStateException("删除失败，请刷新后重试")
            }
            // Runs before setTransactionSuccessful, so if this throws, the row deletions are
            // rolled back.
            deleteTarget?.let {
                FitFileCleaner.delete(it, roots, protectedPaths)
            }
            database.setTransactionSuccessful()
        } finally {
            // Runs on every path. Without setTransactionSuccessful, including the early return for
            // a missing workout, nothing is committed.
            database.endTransaction()
        }
    }
}
