/*
 * Checks, inside a coroutine, whether a background sync of all workouts may start for a user, and
 * if so hands off to WorkoutSyncManager.runSyncAll. Sign-in, sporting and network state are read
 * once and judged together by SyncStartChecker.
 */
package im.xingzhe.sync

import android.util.Log
import app.service.api.ProgressCallback2
import im.xingzhe.App
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.model.database.Workout
import im.xingzhe.util.NetworkUtils2
import im.xingzhe.util.debug.SyncLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal fun CoroutineScope.silentSyncAllWorkouts(
    userId: Long,
    onlyWifi: Boolean,
    callback: ProgressCallback2<Workout?, Workout?>?
) {
    try {
        // If no account is found for this user, nothing is synced and nothing is logged.
        val account = WorkoutSyncManager.findAccount(userId) ?: return
        // Cancellation is checked before the state reads and again before the hand-off, so a
        // cancelled scope starts no sync.
        ensureActive()
        val signedIn = App.getContext().isUserSignin()
        val sporting = RemoteServiceManager.getInstance().isSporting()
        val connected = NetworkUtils2.isNetworkConnected()
        val wifi = NetworkUtils2.isWifiConnected()
        if (!SyncStartChecker.INSTANCE.shouldStart(signedIn, sporting, connected, onlyWifi, wifi)) {
            SyncLogger.getInstance().log(
                "WorkoutSyncManager",
                "syncAllWorkouts skipped: signedIn=$signedIn, sporting=$sporting, " +
                    "network=$connected, onlyWifi=$onlyWifi, wifi=$wifi"
            )
            return
        }
        ensureActive()
        WorkoutSyncManager.runSyncAll(onlyWifi, callback, account)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("WorkoutSyncManager", "Cannot prepare silent workout sync", e)
    }
}
