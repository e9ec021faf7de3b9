/*
 * Fetches a user's cycling training profile on IO and reports it to the listener on the main
 * thread up to twice. The first report is the locally cached profile, which is null unless the id
 * is the signed-in user's own. The second report is the profile fetched from the repository. The
 * signin version, user id and session cookie are captured at the start, and each report needs them
 * all to still match. A later load cancels earlier jobs, and failures other than cancellation are
 * ignored.
 */
package im.xingzhe.fragment

import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.json.Cycling
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutTrainingProfileLoader {

    fun interface OnProfileListener {
        fun onProfile(cycling: Cycling?)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Because cancel only cancels
     * children, the scope stays usable for later loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun load(userId: Long, listener: OnProfileListener) {
        cancel()
        scope.launch(Dispatchers.IO) {
            try {
                val sessionVersion = App.getContext().signinStateVersion
                val signedInUserId = App.getContext().getUserId_2()
                val signedInSession = BiciCookie.getByName("sessionid")?.value
                // Own is true only when a user is signed in and the ids match. It decides whether
                // the cache is used and whether the request passes a null userId.
                val own =
                    App.getContext().isUserSignin && userId == signedInUserId
                val cachedCycling = if (own) {
                    UserTrainingProfileRepository.cachedCurrentCycling()
                } else {
                    null
                }
                // If the account or cookie changed after the snapshot, nothing is reported at all.
                if (!isSessionValid(signedInUserId, signedInSession)) return@launch

                withContext(Dispatchers.Main.immediate) {
                    if (App.getContext().signinStateVersion == sessionVersion) {
                        listener.onProfile(cachedCycling)
                    }
                }
                // A zero or negative id stops after the cached report and makes no network
                // request.
                if (userId <= 0L) return@launch

                val response = UserTrainingProfileRepository.getInstance()
                    .getUserProfile(userId = userId.takeUnless { own })
                // The session is checked again because the network call may have outlasted a
                // sign-out or account switch.
                if (!response.isSuccess || !isSessionValid(signedInUserId, signedInSession)) {
                    return@launch
                }
                withContext(Dispatchers.Main.immediate) {
                    if (App.getContext().signinStateVersion == sessionVersion) {
                        listener.onProfile(response.data?.training_profile?.cycling)
                    }
                }
            } catch (e: CancellationException) {
                // This is rethrown so that cancellation from cancel() ends the coroutine instead
                // of being swallowed by the generic catch.
                throw e
            } catch (_: Exception) {
                // Failures are ignored
            }
        }
    }

    fun cancel() {
        scope.coroutineContext.cancelChildren()
    }

    private fun isSessionValid(userId: Long, session: String?): Boolean {
        // The current id and cookie must both equal the snapshot taken when the load started.
        return App.getContext().getUserId_2() == userId &&
            BiciCookie.getByName("sessionid")?.value == session
    }
}
