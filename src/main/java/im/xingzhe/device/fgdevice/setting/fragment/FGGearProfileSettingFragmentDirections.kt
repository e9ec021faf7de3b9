/*
 * Gives a typed navigation action, with no arguments, from the gear profile list to the gear edit
 * screen. The private constructor leaves only the companion factory.
 */
package im.xingzhe.device.fgdevice.setting.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class FGGearProfileSettingFragmentDirections private constructor() {
  companion object {
    public fun actionFGGearProfileSettingFragmentToFGGearEditFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_FGGearProfileSettingFragment_to_FGGearEditFragment)
  }
}
