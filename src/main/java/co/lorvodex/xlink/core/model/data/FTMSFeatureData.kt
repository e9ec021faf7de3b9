/*
 * Holds the machine feature flags and the target setting feature flags together in one mutable
 * data object, with both types taken from the device library.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FitnessMachineFeaturesField
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.TargetSettingFeatures

data class FTMSFeatureData @JvmOverloads constructor(
    @JvmField
    var fitnessMachineFeaturesField: FitnessMachineFeaturesField,
    @JvmField
    var targetSettingFeatures: TargetSettingFeatures,
)
