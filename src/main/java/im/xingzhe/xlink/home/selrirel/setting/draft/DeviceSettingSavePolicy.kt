/*
 * Stamps a device setting draft with the save time as updated_at; the origin is ignored and other
 * fields stay as drafted.
 */
package im.xingzhe.xlink.home.selrirel.setting.draft

import co.lorvodex.xlink.core.model.data.DeviceSetting

internal object DeviceSettingSavePolicy : SettingSavePolicy<DeviceSetting> {

    override fun prepareForSave(
        origin: DeviceSetting,
        draft: DeviceSetting,
        timestamp: Long,
    ): DeviceSetting {
        return draft.copy(updated_at = timestamp)
    }
}
