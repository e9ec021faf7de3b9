/*
 * Serializes local User profile writes under one lock; each successful measurement save bumps
 * revision so a stale refresh can detect that it was overtaken.
 */
package im.xingzhe.auth

import im.xingzhe.model.database.User

internal object AccountProfileWrites {
    @Volatile
    var revision: Long = 0; private set

    @Synchronized
    fun saveMeasurements(uid: Long, changes: DeviceBodyMeasurements): User {
        val user = User.getUserByUid(uid) ?: throw ProfileGuideSaveFailure()
        changes.applyTo(user)
        if (user.save() <= 0) throw ProfileGuideSaveFailure()
        revision += 1
        return user
    }

    @Synchronized
    fun saveRefresh(user: User, expectedRevision: Long): Boolean {
        // A refresh read before a later measurement save is dropped rather than overwriting it.
        if (revision != expectedRevision) return false
        check(user.save() > 0) { "Cannot save refreshed profile" }
        return true
    }
}
