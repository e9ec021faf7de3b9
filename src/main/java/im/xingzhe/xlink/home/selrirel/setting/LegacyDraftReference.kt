/*
 * Wraps the view model as a plain function from a legacy device setting to its draft, forwarding
 * each call to newLegacyState.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import im.xingzhe.xlink.home.selrirel.setting.draft.Draft

internal class LegacyDraftReference(
    private val receiver: XLinkSettingViewModel,
) : (DeviceSettingLegacy) -> Draft<DeviceSettingLegacy> {
    override operator fun invoke(p1: DeviceSettingLegacy): Draft<DeviceSettingLegacy> =
        receiver.newLegacyState(p1)
}
