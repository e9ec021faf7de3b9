package im.xingzhe.workout.detail

import im.xingzhe.App
import im.xingzhe.mvp.model.SessionGuard
import java.io.File

/**
 * The cached detail responses of one workout of one user, one file a key ("detail", a section
 * name, the "points" marker, the "unavailable" marker) under the app's cache folder. An entry
 * written with a signature (the payload's) is read back only under that same signature, so a
 * refreshed payload makes older sections miss. Every access first runs requireCurrent, which
 * throws once the session that made the cache is over.
 */
class WorkoutDetailCache(
    private val root: File,
    private val userId: Long,
    private val serverId: Long,
    private val requireCurrent: () -> Unit,
) {
    private val folder: File get() = File(File(root, userId.toString()), serverId.toString())

    fun requireCurrent() = requireCurrent.invoke()

    fun isCurrent(): Boolean = runCatching { requireCurrent() }.isSuccess

    fun read(key: String, signature: String = ""): String? {
        requireCurrent()
        synchronized(LOCK) {
            val file = File(folder, key)
            if (!file.isFile) return null
            val text = runCatching { file.readText() }.getOrNull() ?: return null
            val end = text.indexOf('\n')
            if (end < 0 || text.substring(0, end) != signature) return null
            return text.substring(end + 1)
        }
    }

    fun write(key: String, value: String, signature: String = "") {
        requireCurrent()
        synchronized(LOCK) {
            val dir = folder
            dir.mkdirs()
            // Written aside and renamed, so a reader never sees half a file.
            val temp = File(dir, "$key.tmp")
            temp.writeText(signature + "\n" + value)
            if (!temp.renameTo(File(dir, key))) {
                temp.delete()
                error("Cannot write workout detail cache")
            }
        }
    }

    fun remove(key: String) {
        requireCurrent()
        synchronized(LOCK) { File(folder, key).delete() }
    }

    /** Drops every entry of this workout. */
    fun invalidate() {
        requireCurrent()
        synchronized(LOCK) { folder.deleteRecursively() }
    }

    companion object {
        private val LOCK = Any()

        private fun root() = File(App.getContext().cacheDir, "workout_detail_v1")

        @JvmStatic
        fun create(serverId: Long, session: SessionGuard): WorkoutDetailCache =
            WorkoutDetailCache(root(), session.userId, serverId, session::requireCurrent)

        /** Drops the cached detail of a workout, e.g. after it was edited or uploaded again. */
        @JvmStatic
        fun invalidate(serverId: Long, session: SessionGuard) {
            if (serverId > 0L) create(serverId, session).invalidate()
        }
    }
}
