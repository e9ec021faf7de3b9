package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import im.xingzhe.xlink.home.selrirel.setting.draft.DtoDraft

/**
 * Function object bound to the view model, usable wherever a legacy device setting must become a
 * draft.
 */
internal class LegacyDraftReference(
    private val receiver: XLinkSettingViewModel,
) : (DeviceSettingLegacy) -> DtoDraft<DeviceSettingLegacy> {
    override operator fun invoke(p1: DeviceSettingLegacy): DtoDraft<DeviceSettingLegacy> =
        receiver.newLegacyState(p1)
}
