/*
 * Builds navigation actions that lead from the device setting entry screen to the user profile or
 * gear profile setting screen, each wrapping a generated action ID and carrying no arguments.
 */
package im.xingzhe.device.fgdevice.setting.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

/**
 * The private constructor blocks instances, so callers use only the companion factories.
 */
class FGDeviceSettingEntryFragmentDirections private constructor() {
    companion object {
        /**
         * Each call returns a new ActionOnlyNavDirections, whose arguments bundle is empty.
         */
        fun actionFGDeviceSettingEntryFragmentToFGUserProfileSettingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_FGDeviceSettingEntryFragment_to_FGUserProfileSettingFragment)

        fun actionFGDeviceSettingEntryFragmentToFGGearProfileSettingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_FGDeviceSettingEntryFragment_to_FGGearProfileSettingFragment)
    }
}
