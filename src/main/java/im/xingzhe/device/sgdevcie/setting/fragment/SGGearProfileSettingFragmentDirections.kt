/*
 * Supplies the single navigation action from the gear profile settings screen to the gear edit
 * screen, with no arguments attached.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import im.xingzhe.R

class SGGearProfileSettingFragmentDirections private constructor() {
  companion object {
    fun actionSGGearProfileSettingFragmentToSGGearEditFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGGearProfileSettingFragment_to_SGGearEditFragment)
  }
}
