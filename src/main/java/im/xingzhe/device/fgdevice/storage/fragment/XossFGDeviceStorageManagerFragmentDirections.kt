/*
 * Builds NavDirections for the two actions that leave the storage screen. Both are
 * ActionOnlyNavDirections and carry no arguments. The private constructor means the companion
 * functions are the only way to build them.
 */
package im.xingzhe.device.fgdevice.storage.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class XossFGDeviceStorageManagerFragmentDirections private constructor() {
  companion object {
    public fun actionXossFGDeviceStorageManagerFragmentToXossFGDeviceLordeVioManagerFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_xossFGDeviceStorageManagerFragment_to_xossFGDeviceLordeVioManagerFragment)

    public fun actionXossFGDeviceStorageManagerFragmentToXossFGDeviceWorkoutsManagerFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_xossFGDeviceStorageManagerFragment_to_xossFGDeviceWorkoutsManagerFragment)
  }
}
