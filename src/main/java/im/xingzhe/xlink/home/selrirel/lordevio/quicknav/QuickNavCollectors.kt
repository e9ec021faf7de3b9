/*
 * Starts four independent coroutines on the receiver scope, each collecting one view model flow
 * and passing every value to the activity. UI state drives the phase layout, effects go to
 * handleEvent, search results refill the adapter, and the loading flag opens or closes the
 * searching dialog. Both search collectors finish by recomputing search visibility, so whichever
 * emits last sets it.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkQuickNavBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

/**
 * 在 [CoroutineScope] 上启动 UI 状态、一次性事件、搜索数据与加载状态的订阅。
 */
internal fun CoroutineScope.launchQuickNavCollectors(
    activity: XLinkQuickNavActivity,
    binding: ActivityXlinkQuickNavBinding
) {
    launch {
        activity.mainViewModel.uiState.collect { state ->
            activity.applyPhaseLayout(binding, state)
        }
    }

    launch {
        activity.mainViewModel.effects.collect { effect ->
            activity.handleEvent(effect)
        }
    }

    launch {
        activity.searchViewModel.results.collect { tips ->
            activity.searchAdapter.setList(tips)
            activity.updateSearchVisibility(binding, tips)
        }
    }

    launch {
        activity.searchViewModel.loading.collect { loading ->
            activity.noDataHintDisabled = loading
            if (loading) {
                activity.showLoadingDialog(R.string.dialog_searching, true)
            } else {
                activity.dismissLoadingDialog()
            }
            // The loading flow carries no list, so the adapter's current data stands in for the
            // latest results.
            activity.updateSearchVisibility(binding, activity.searchAdapter.data)
        }
    }
}
