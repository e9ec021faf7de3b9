/*
 * Wraps the single navigation action from the bike list screen to the bike edit screen as a
 * NavDirections object with no arguments.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class BikeListNavActions private constructor() {
    companion object {
        fun actionXlinkSettingBikeListFragmentToXlinkSettingBikeEditFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_xlinkSettingBikeListFragment_to_xlinkSettingBikeEditFragment)
    }
}
