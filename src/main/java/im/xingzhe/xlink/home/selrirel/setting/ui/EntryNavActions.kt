/*
 * Gives the entry settings screen factory methods for its three outgoing navigation actions: bike
 * profile, user profile and lap settings. Each one returns an argument-free
 * ActionOnlyNavDirections built from a generated action id. The private constructor means only the
 * companion methods are used.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class EntryNavActions private constructor() {
    companion object {
        fun actionXlinkSettingEntryFragmentToXlinkSettingBikeProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingEntryFragment_to_xlinkSettingBikeProfileFragment)

        fun actionXlinkSettingEntryFragmentToXlinkSettingUserProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingEntryFragment_to_xlinkSettingUserProfileFragment)

        fun actionXlinkSettingEntryFragmentToXlinkLapSettingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingEntryFragment_to_xlinkLapSettingFragment)
    }
}
