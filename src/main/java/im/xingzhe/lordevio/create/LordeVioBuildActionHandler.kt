/*
 * Responds to view-model loading events for the route build screen. Showing loading puts up a
 * dialog and disables route preview. Hiding it dismisses the dialog after a short delay, then sets
 * the way-point list footer and re-enables preview when the activity allows it. Finish and refresh
 * events are ignored.
 */
package im.xingzhe.lordevio.create

import android.util.Log
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordevioBuildBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

class LordeVioBuildActionHandler(val activity: LordeVioBuildActivity,
                                  private val binding: ActivityLordevioBuildBinding) : ContextAction.ActionHandler {
    override fun onFinish(message: String) {
    }

    override fun onShowLoading(message: String) {
        Log.d("loading", "show loading")
        activity.showLoadingDialog(activity.getString(R.string.loading), true)
        // Preview stays disabled until onHideLoading finds that the activity can preview.
        binding.btnPreviewRoute.isEnabled = false
    }

    override fun onHideLoading(message: String) {
        Log.d("loading", "dismiss loading")
        runOnMainThreadDelay(200) {
            activity.dismissLoadingDialog()
            if (activity.viewModel.currentSelectedWayPoint != null) {
                // The footer is disabled when preview is not possible and the selected point is
                // neither a POI search success nor the only way point in the initial my-location
                // state. For example, a single way point in TYPE_INIT_MY_LOCATION keeps the footer
                // enabled.
                if (!activity.isCanPreview && (activity.viewModel.currentSelectedWayPoint
                        ?.state != LordeVioWayPointState.TYPE_INIT_MY_LOCATION || activity.viewModel.wayPoints.size != 1)
                    && activity.viewModel.currentSelectedWayPoint?.state != LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS) {
                    runOnMainThread {
                        activity.adapter.setFooterEnable(false)
                    }
                } else {
                    runOnMainThread {
                        activity.adapter.setFooterEnable(true)
                    }
                }
            }
            if (activity.isCanPreview) {
                binding.btnPreviewRoute.isEnabled = true
            }
        }
    }

    override fun onReFresh(message: String) {
    }
}
