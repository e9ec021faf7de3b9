/*
 * Loads the user's medal off the main thread, then renders the dashboard only if nothing changed
 * while loading.
 */
package im.xingzhe.mvp.view.fragment

import android.database.SQLException
import android.util.Log

import im.xingzhe.App
import im.xingzhe.mine.MineDashboardView
import im.xingzhe.model.database.ProPerms
import im.xingzhe.model.database.User

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun renderDashboardState(
    app: App,
    signinVersion: Long,
    fragment: MineFragment,
    view: MineDashboardView,
    dashboardRefresh: Long,
    user: User?,
    perms: ProPerms?,
) {
    val medal = try {
        withContext(Dispatchers.IO) { loadMonthlyMedal(user) }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine stops it instead of going on to render.
        throw e
    } catch (e: SQLException) {
        Log.w("MineFragment", "Monthly medal unavailable", e)
        // A database failure still renders the dashboard, just without a medal.
        null
    }
    // Skip rendering if the sign-in state or the dashboard changed meanwhile
    if (app.signinStateVersion == signinVersion &&
        fragment.dashboardView === view &&
        dashboardRefresh == fragment.dashboardRefreshCount
    ) {
        // Reached only when all three snapshots match; for example, if signinVersion was 3 and the
        // app is now at 4, nothing is stored or rendered.
        fragment.medal = medal
        view.render(user, perms, medal, user != null && fragment.hasNewMedalBadge(user))
    }
}
