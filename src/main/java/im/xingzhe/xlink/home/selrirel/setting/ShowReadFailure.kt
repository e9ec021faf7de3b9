/*
 * Sends the error's message as a toast, or a fixed fallback text when the message is null.
 */
package im.xingzhe.xlink.home.selrirel.setting

internal suspend fun XLinkSettingViewModel.showReadFailure(e: Throwable) {
    _effects.send(UiEffect.Toast2(e.message ?: "读取设置失败"))
}
