/*
 * Hides the loading indicator, then posts build state (false, true) from the build view model.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvvm.base.viewmodel.ContextAction

internal fun LordeVioBuildViewModel.clearWayPointRoute() {

    // 取消加载进度
    actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
    postBuildState(false, true)
}
