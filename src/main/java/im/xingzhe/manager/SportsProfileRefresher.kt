/*
 * Refreshes or resets the signed-in user's training profile on a background IO coroutine, then
 * syncs it to connected devices. The caller captures an Account first. execute checks before and
 * after the repository call that the same user and session are still signed in. A sign-out or
 * account switch during the call therefore gives a failed Result and skips the device sync.
 */
package im.xingzhe.manager

import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.BiciCookie
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object SportsProfileRefresher {

    /**
     * Holds the user id and session cookie as they were at capture time; isCurrent compares both
     * with the live app state.
     */
    class Account(val userId: Long, internal val session: String) {
        fun isCurrent(): Boolean {
            val app = App.getContext()
            return app.isUserSignin && app.getUserId_2() == userId &&
                BiciCookie.getByName("sessionid")?.value == session
        }
    }

    fun captureAccount(): Account? {
        val app = App.getContext()
        val session = BiciCookie.getByName("sessionid")?.value
        // Gives null when signed out, when the id is not positive, or when the session cookie is
        // missing or empty; execute then fails with "Not signed in".
        if (!app.isUserSignin || app.getUserId_2() <= 0L || session.isNullOrEmpty()) return null
        return Account(app.getUserId_2(), session)
    }

    fun refresh(account: Account? = captureAccount()): Deferred<Result<Unit>> =
        execute(account) {
            val snapshot = UserTrainingProfileRepository.getInstance()
                .fetchRemoteProfileAndCacheForAccount(it.userId, it.session)
            // A null snapshot becomes an IllegalStateException, which execute returns as a failed
            // Result.
            check(snapshot != null) { "Unable to refresh training profile" }
        }

    fun reset(account: Account): Deferred<Result<Unit>> =
        execute(account) {
            UserTrainingProfileRepository.getInstance().resetTrainingProfile(it.userId, it.session)
        }

    // Cancellation is rethrown; other exceptions are returned as a failed Result.
    private fun execute(account: Account?, block: suspend (Account) -> Unit): Deferred<Result<Unit>> =
        xossCoroutineScope.async(Dispatchers.IO) {
            try {
                checkNotNull(account) { "Not signed in" }
                check(account.isCurrent()) { "Signed-in account or session changed" }
                block(account)
                // Catches a change that happened while block ran, so devices are synced only for
                // the account that was fetched or reset.
                check(account.isCurrent()) { "Signed-in account or session changed" }
                DeviceTrainingProfileSyncDispatcher.syncConnectedDevices()
                Result.success(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
