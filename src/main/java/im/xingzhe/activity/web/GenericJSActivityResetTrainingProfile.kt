/*
 * Waits for a training profile reset, then reports the outcome with a toast and, if the requesting
 * page is still loaded, through its callback and a reload.
 */
package im.xingzhe.activity.web

import android.widget.Toast
import im.xingzhe.R
import im.xingzhe.manager.SportsProfileRefresher
import kotlinx.coroutines.Deferred

internal suspend fun GenericJSActivity.resetTrainingProfileAndNotify(
    operation: Deferred<kotlin.Result<Unit>>,
    account: SportsProfileRefresher.Account,
    sourceUrl: String,
    sourceVersion: Int,
    onComplete: ((Boolean) -> Unit)?
) {
    val result = operation.await()
    // The flag is cleared before the early return, so a closed activity or switched account still
    // allows a later reset.
    sportsProfileResetInFlight = false
    // isCurrent drops results for an account that is no longer active.
    if (isFinishing || isDestroyed || !account.isCurrent()) {
        return
    }

    invalidateOptionsMenu()
    Toast.makeText(
        this,
        if (result.isSuccess) {
            R.string.training_profile_reset_success
        } else {
            R.string.training_profile_reset_failure
        },
        Toast.LENGTH_LONG
    ).show()

    // Only notify the page that asked for the reset, if it is still shown.
    if (webView?.url != sourceUrl || sportsProfilePageVersion != sourceVersion) {
        return
    }

    onComplete?.invoke(result.isSuccess)
    // Only success reloads the page; on failure the callback gets false and the page stays.
    if (result.isSuccess) {
        webView?.reload()
    }
}
