/*
 * Builds the navigation actions that lead from the storage overview screen to either the workouts
 * manager or the route books manager, each wrapping one fixed action id and passing no arguments.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class XLinkStorageOverviewDirections private constructor() {
    companion object {
        fun actionXlinkStorageOverviewFragmentToXlinkWorkoutsManageFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_xlinkStorageOverviewFragment_to_xlinkWorkoutsManageFragment)
        }

        fun actionXlinkStorageOverviewFragmentToXlinkRouteBooksManageFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_xlinkStorageOverviewFragment_to_xlinkRouteBooksManageFragment)
        }
    }
}
