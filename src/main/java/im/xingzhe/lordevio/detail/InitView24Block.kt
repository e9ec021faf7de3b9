/*
 * Starts two separate coroutines in the given scope: one runs initView24Block1, the other feeds
 * lordeVioListFlow into a LordeVioListCollector.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在给定作用域内启动两个协程，第二个持续收集路书列表
 */
class InitView24Block(
    private val activity: LordeVioDetailActivity,
    private val binding: ActivityLordeVioDetailBinding,
) {

    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
                activity.initView24Block1(activity)
        }
        scope.launch {
                // collect suspends until the flow completes or the scope is cancelled.
                activity.xossFGDeviceViewModel.lordeVioListFlow.collect(LordeVioListCollector(activity, binding))
        }
    }
}
