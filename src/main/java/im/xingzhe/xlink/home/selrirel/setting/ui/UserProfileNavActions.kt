/*
 * Holds factory methods for the two navigation actions out of the user profile settings screen, to
 * the power zone and heart rate zone screens. Each one returns argument-free NavDirections for a
 * generated action id.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class UserProfileNavActions private constructor() {
    companion object {
        fun actionXlinkSettingUserProfileFragmentToXlinkSettingPowerZoneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingUserProfileFragment_to_xlinkSettingPowerZoneFragment)

        fun actionXlinkSettingUserProfileFragmentToXlinkSettingHrZoneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingUserProfileFragment_to_xlinkSettingHrZoneFragment)
    }
}
