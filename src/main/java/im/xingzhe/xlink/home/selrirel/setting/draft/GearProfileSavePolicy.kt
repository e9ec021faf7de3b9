/*
 * Stamps a gear profile draft with the save time as updated_at; the origin is not read and other
 * fields keep their drafted values.
 */
package im.xingzhe.xlink.home.selrirel.setting.draft

import co.lorvodex.xlink.core.model.data.GearProfileSetting

/**
 * GearProfileSetting 草稿发送策略。
 * 当前策略仅刷新顶层 timestamp。
 */
internal object GearProfileSavePolicy : SettingSavePolicy<GearProfileSetting> {

    override fun prepareForSave(
        origin: GearProfileSetting,
        draft: GearProfileSetting,
        timestamp: Long,
    ): GearProfileSetting {
        return draft.copy(updated_at = timestamp)
    }
}
