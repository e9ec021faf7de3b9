/*
 * Groups a version string with nullable user, bike and display profiles into one mutable settings
 * record.
 */
package co.lorvodex.xlink.core.model.data.legacy

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class DeviceSettingLegacy @JvmOverloads constructor(
    @JvmField var version: String,
    @JvmField var user_profile: PersonalSettingLegacy?,
    @JvmField var bike_profile: List<BikeProfileLegacy>?,
    @JvmField var display_profiles: List<DisplayProfilesLegacy>?, // 单车码表显示配置列表
)
