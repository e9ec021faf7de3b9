/*
 * Builds navigation actions from the device setting entry screen to six destinations:
 * notification, about, user profile, gear profile, lap settings and coming-in-soon. Each factory
 * wraps one action id in an ActionOnlyNavDirections, so the result carries no arguments and is
 * meant to be passed to a navigate call. The private constructor means these companion functions
 * are the only way to get the directions.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import im.xingzhe.R

class SGDeviceSettingEntryFragmentDirections private constructor() {
  companion object {
    fun actionSGDeviceSettingEntryFragmentToSGNotificationSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_SGNotificationSettingFragment)

    fun actionSGDeviceSettingEntryFragmentToSGSettingAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_SGSettingAboutFragment)

    fun actionSGDeviceSettingEntryFragmentToSGUserProfileSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_SGUserProfileSettingFragment)

    fun actionSGDeviceSettingEntryFragmentToSGGearProfileSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_SGGearProfileSettingFragment)

    fun actionSGDeviceSettingEntryFragmentToSGLapSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_SGLapSettingFragment)

    /**
     * Leads to the placeholder screen that shows only its static layout.
     */
    fun actionSGDeviceSettingEntryFragmentToComingInSoonFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SGDeviceSettingEntryFragment_to_ComingInSoonFragment)
  }
}
