/*
 * Requests a medal's details, then opens its detail screen, or the medal page when nothing came
 * back.
 */
package im.xingzhe.honor

import android.content.Intent
import androidx.lifecycle.Lifecycle
import im.xingzhe.activity.MedalDetailActivity

private suspend fun HonorHost.showMedalDetail(
    account: HonorAccount,
    repository: HonorRepository,
    honorMedal: HonorMedal
) {
    // The request suspends, so the account and screen are checked only after it returns, when
    // either may have changed.
    val medal = honorRequest { openMedalDetailBlock(repository, honorMedal) }
    // Only navigate while the same account is active and the screen is in front
    if (!account.isCurrent || state.account != account || activity.isFinishing ||
        activity.lifecycle.currentState != Lifecycle.State.RESUMED
    ) {
        return
    }
    // A null result falls back to openMedalPage.
    if (medal != null) {
        activity.startActivity(
            Intent(activity, MedalDetailActivity::class.java)
                .putExtra("medal", medal)
        )
    } else {
        openMedalPage()
    }
}
