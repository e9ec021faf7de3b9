/*
 * Tracks workouts waiting for upload in insertion order, with an optional account for each one.
 * enqueue marks an id active and queues it. next hands out ids first in, first out, but the id
 * stays active and keeps its account until finish is called. Until then, the same workout cannot
 * be enqueued again.
 */
package im.xingzhe.sync

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class WorkoutUploadQueue {
    /**
     * queue holds the ids not yet taken. activeIds holds those plus the ids taken but not yet
     * finished.
     */
    private val queue = LinkedHashSet<Long>()
    private val activeIds = LinkedHashSet<Long>()
    private val accounts = LinkedHashMap<Long, WorkoutUploadAccount>()

    val queuedSize: Int
        get() = queue.size

    fun hasQueued(): Boolean {
        return !queue.isEmpty()
    }

    fun isActive(workoutId: Long): Boolean {
        return activeIds.contains(workoutId)
    }

    fun accountFor(workoutId: Long): WorkoutUploadAccount? {
        return accounts[workoutId]
    }

    fun enqueue(workoutId: Long, account: WorkoutUploadAccount? = null): Boolean {
        // A duplicate id returns false and leaves its stored account untouched.
        if (!activeIds.add(workoutId)) {
            return false
        }
        if (account != null) {
            // A null account stores no entry, so accountFor returns null for that id.
            accounts[workoutId] = account
        }
        queue.add(workoutId)
        return true
    }

    fun next(): Long? {
        val iterator = queue.iterator()
        if (!iterator.hasNext()) {
            return null
        }
        val workoutId = iterator.next()
        iterator.remove()
        return workoutId
    }

    fun finish(workoutId: Long) {
        activeIds.remove(workoutId)
        accounts.remove(workoutId)
    }
}
