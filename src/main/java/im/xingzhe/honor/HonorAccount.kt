/*
 * Records the signed-in user id and the app's sign-in state version at capture time, so callers
 * can later check whether that same login is still active.
 */
package im.xingzhe.honor

import im.xingzhe.App
import im.xingzhe.manager.AppPreferences

/**
 * 荣耀账号快照：userId + 创建时的登录态版本（session）。
 */
data class HonorAccount(val userId: Long, val session: Long) {

    /** 当前登录态是否和创建快照时一致（session + userId）。 */
    val isCurrent: Boolean get() {
        val prefs = AppPreferences.getInstance()
        return prefs.isSignoutFlag
                && prefs.userId.toLong() == userId
                && App.getContext().signinStateVersion == session
    }

    companion object {
        /** 捕获一份快照；若无已登录用户或快照不是当前登录态则返回 null。 */
        fun snapshot(): HonorAccount? {
            val prefs = AppPreferences.getInstance()
            val session = App.getContext().signinStateVersion
            val userId = prefs.userId.toLong()
            // A user id of zero or below counts as no signed-in user, so no snapshot is made.
            if (userId <= 0L) return null
            // The new snapshot must also pass isCurrent at once, so a false isSignoutFlag gives
            // null even when the id is positive.
            return HonorAccount(userId, session).takeIf { it.isCurrent }
        }
    }
}
