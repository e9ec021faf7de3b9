package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.DeviceSetting
import im.xingzhe.xlink.home.selrirel.setting.draft.Draft

/**
 * 设备设置草稿类型引用。
 *
 * 职责：
 * 1. 将设备设置草稿创建请求委托给 ViewModel 的 `newSettingState`。
 */
internal typealias SettingDraftReference = (DeviceSetting) -> Draft<DeviceSetting>

/**
 * 构造设备设置草稿创建引用。
 *
 * 职责：
 * 1. 保存当前 ViewModel 作为设置状态草稿工厂。
 * 2. 对外暴露精确的草稿创建函数类型。
 *
 * @param viewModel 设置页 ViewModel。
 * @return 设备设置草稿创建函数。
 */
internal fun SettingDraftReference(viewModel: XLinkSettingViewModel): SettingDraftReference {
    // Every call delegates to the view model, so each value gets its own draft; holding this
    // object keeps viewModel reachable.
    val reference = object : SettingDraftReference {
        override fun invoke(value: DeviceSetting): Draft<DeviceSetting> =
            viewModel.newSettingState(value)
    }
    return reference
}
