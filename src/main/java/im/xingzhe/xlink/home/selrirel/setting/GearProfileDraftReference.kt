/*
 * Wraps the view model as a plain function from a gear profile setting to its draft, forwarding
 * each call to newGearProfileState.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.GearProfileSetting
import im.xingzhe.xlink.home.selrirel.setting.draft.Draft

internal class GearProfileDraftReference(
    private val receiver: XLinkSettingViewModel,
) : (GearProfileSetting) -> Draft<GearProfileSetting> {
    override operator fun invoke(p1: GearProfileSetting): Draft<GearProfileSetting> =
        receiver.newGearProfileState(p1)
}
