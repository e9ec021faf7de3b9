/*
 * Reacts to a view model's loading actions. Showing opens a loading dialog and disables the
 * preview button. Hiding waits 200 ms, closes the dialog, and then decides from the activity's
 * preview flag and the selected way point's state whether to enable the list footer and the
 * preview button. Finish and refresh actions are ignored.
 */
package im.xingzhe.lordevio.detail

import android.util.Log
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordevioEditPointBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

/**
 * 加载状态处理器
 */
class LoadingActionHandler(
    private val activity: LordeVioEditPointActivity,
    private val binding: ActivityLordevioEditPointBinding
) : ContextAction.ActionHandler {

    override fun onShowLoading(loadingResource: String?) {
        Log.d("loading", "show loading")
        activity.showLoadingDialog(activity.getString(R.string.loading), true)
        // Turned back on only in onHideLoading, and only when preview is possible.
        binding.btnPreviewRoute.isEnabled = false
    }

    override fun onHideLoading(loadingResource: String?) {
        Log.d("loading", "dismiss loading")
        // 延迟 200 ms 移除弹窗
        runOnMainThreadDelay(
            200L,
            {
                activity.dismissLoadingDialog()
                // With no selected way point, the footer keeps its current state.
                if (activity.viewModel.currentSelectedWayPoint != null) {
                    // The footer is enabled in three cases: preview is possible, the selected
                    // point is the initial my-location point and is the only way point, or its POI
                    // search succeeded; otherwise it is disabled.
                    if (activity.isCanPreview ||
                        (activity.viewModel.currentSelectedWayPoint?.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION &&
                                activity.viewModel.getWayPoints().size == 1) ||
                        activity.viewModel.currentSelectedWayPoint?.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                    ) {
                        runOnMainThread {
                            activity.adapter.setFooterEnable(true)
                        }
                    } else {
                        runOnMainThread {
                            activity.adapter.setFooterEnable(false)
                        }
                    }
                }
                if (activity.isCanPreview) {
                    binding.btnPreviewRoute.isEnabled = true
                }
            }
        )
    }

    override fun onFinish(finishResource: String?) {
    }

    override fun onReFresh(refreshResource: String?) {
    }
}
