/*
 * Builds the navigation directions that lead from the storage screen. Each function wraps a single
 * action id in ActionOnlyNavDirections, which passes no arguments. The private constructor leaves
 * the companion functions as the only entry points.
 */
package im.xingzhe.device.sgdevcie.storage.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class XossSGDeviceStorageManagerFragmentDirections private constructor() {
  companion object {
    fun actionXossSGDeviceStorageManagerFragmentToXossSGDeviceLordeVioManagerFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_xossSGDeviceStorageManagerFragment_to_xossSGDeviceLordeVioManagerFragment)

    fun actionXossSGDeviceStorageManagerFragmentToXossSGDeviceWorkoutsManagerFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_xossSGDeviceStorageManagerFragment_to_xossSGDeviceWorkoutsManagerFragment)

    /**
     * Targets the maps manager screen. No click handler in the storage fragment uses this action.
     */
    fun actionXossSGDeviceStorageManagerFragmentToXossSGDeviceMapsManagerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_xossSGDeviceStorageManagerFragment_to_xossSGDeviceMapsManagerFragment)
  }
}
