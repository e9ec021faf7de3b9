/*
 * Applies a route line type picked in the sheet to the view model and mirrors it into the screen's
 * binding.
 */
package im.xingzhe.lordevio.create

import im.xingzhe.databinding.ActivityLordevioBuildBinding
import im.xingzhe.lordevio.util.RouteLineTypeSheetFragment

class RouteTypeListener(private val activity: LordeVioBuildActivity, private val binding: ActivityLordevioBuildBinding) : RouteLineTypeSheetFragment.TypeChangeListener {
    override fun onTypeChanged(type: Int) {
        // Picking the current type is a no-op.
        if (type == activity.viewModel.routeType){
            return
        }

        activity.viewModel.routeType = type
        binding.routeLineType = activity.viewModel.routeType
    }
}
