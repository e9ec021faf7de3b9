package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import im.xingzhe.xlink.home.selrirel.setting.draft.Draft

/**
 * 用户资料草稿类型引用。
 *
 * 职责：
 * 1. 将用户资料草稿创建请求委托给 ViewModel 的 `newUserProfileState`。
 */
internal typealias UserProfileDraftReference =
    (UserProfileSetting) -> Draft<UserProfileSetting>

/**
 * 构造用户资料草稿创建引用。
 *
 * 职责：
 * 1. 保存当前 ViewModel 作为用户资料工厂。
 * 2. 对外暴露精确的草稿创建函数类型。
 *
 * @param viewModel 设置页 ViewModel。
 * @return 用户资料草稿创建函数。
 */
internal fun UserProfileDraftReference(
    viewModel: XLinkSettingViewModel,
): UserProfileDraftReference {
    // The view model stays reachable while this reference is held; each call delegates to
    // newUserProfileState for that value.
    val reference = object : UserProfileDraftReference {
        override fun invoke(value: UserProfileSetting): Draft<UserProfileSetting> =
            viewModel.newUserProfileState(value)
    }
    return reference
}
