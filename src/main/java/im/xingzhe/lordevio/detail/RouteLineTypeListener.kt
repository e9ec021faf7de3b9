/*
 * Stores the route preference chosen in the bottom sheet on the view model and binds it to the
 * layout, ignoring a choice equal to the current type.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.databinding.ActivityLordevioEditPointBinding
import im.xingzhe.lordevio.util.RouteLineTypeSheetFragment

/**
 * 路线偏好变更监听器
 */
class RouteLineTypeListener(
    private val activity: LordeVioEditPointActivity,
    private val binding: ActivityLordevioEditPointBinding
) : RouteLineTypeSheetFragment.TypeChangeListener {
    
    override fun onTypeChanged(type: Int) {
        if (type == activity.viewModel.routeType) {
            return
        }
        activity.viewModel.routeType = type
        binding.routeLineType = activity.viewModel.routeType
    }
}
