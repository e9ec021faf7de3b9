/*
 * Opens the track list in merge mode and controls entry to it. request checks sign-in and that no
 * sport is running, then reads pro permissions on the IO dispatcher. Back on the activity's
 * lifecycle scope, it shows an upgrade dialog, or a merge-rules dialog that each user confirms
 * once, before calling onAllowed.
 */
package im.xingzhe.workout.list

import android.content.Context
import androidx.lifecycle.lifecycleScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.common.config.Constants
import im.xingzhe.model.database.ProPerms
import im.xingzhe.util.DialogXUtils
import im.xingzhe.view.ProDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackMergeSelectionActivity : TrackListActivity() {
    override val isMergeMode: Boolean = true

    companion object {
        /**
         * onAllowed runs only for the user who was signed in when request started, and only while
         * the activity is still alive.
         */
        fun request(activity: BaseActivity, onAllowed: () -> Unit) {
            val context = App.getContext()
            if (!context.isUserSignin) {
                // Starts sign-in and drops this request; the caller must call request again
                // afterwards.
                context.userSignin()
                return
            }
            if (RemoteServiceManager.getInstance().isSporting) {
                activity.toast(R.string.mine_history_toast_stop_sport_first)
                return
            }
            val userId = context.userId_2
            activity.lifecycleScope.launch {
                val canMerge = withContext(Dispatchers.IO) {
                    ProPerms.getProPerms().let {
                        // Merging needs a positive benefitCan and a positive workoutMerge value; a
                        // null record or null perms counts as not allowed.
                        it != null && it.benefitCan > 0 && (it.perms?.workoutMerge ?: 0) > 0
                    }
                }
                // While permissions loaded, the activity may have closed or another user signed
                // in, so the result is dropped.
                if (activity.isFinishing || activity.isDestroyed ||
                    !context.isUserSignin || context.userId_2 != userId
                ) return@launch
                if (!canMerge) {
                    ProDialog(activity)
                        .setProSource("track_gopro")
                        .setGoProUrl(Constants.MERGE_GO_PRO)
                        .setGoDetailUrl(Constants.PRO_DETAIL_MERGE)
                        .setTi(R.string.st_ti_merge_track)
                        .setDesc(R.string.st_desc_merge_track)
                        .setProImage(R.drawable.pro_tip_track)
                        .show()
                    return@launch
                }
                val preferences = activity.getSharedPreferences("track_list", Context.MODE_PRIVATE)
                // The key includes the user id, so each account confirms the merge rules once on
                // this device.
                val key = "merge_rules_$userId"
                if (preferences.getBoolean(key, false)) {
                    onAllowed()
                    return@launch
                }
                DialogXUtils.showBottomConfirmDialog(
                    activity.getString(R.string.workout_merge_tips_title),
                    activity.getString(R.string.workout_merge_tips_msg),
                    {
                        // Checked again because the dialog can be confirmed long after it opened;
                        // the flag is saved only when onAllowed actually runs.
                        if (!activity.isFinishing && !activity.isDestroyed &&
                            context.isUserSignin && context.userId_2 == userId
                        ) {
                            preferences.edit().putBoolean(key, true).apply()
                            onAllowed()
                        }
                        false
                    },
                    activity = activity,
                    cancelable = true
                )
            }
        }
    }
}
