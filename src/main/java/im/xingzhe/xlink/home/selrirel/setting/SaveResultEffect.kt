/*
 * Picks one toast text for a save outcome and sends it as a UI effect.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.device.profile.TrainingProfileAccountChangedException
import kotlin.jvm.internal.Ref

internal suspend fun sendSaveResult(
    model: XLinkSettingViewModel,
    queued: Boolean,
    accountChanged: Ref.BooleanRef,
    tableConfirmed: Ref.BooleanRef,
    error: Throwable?,
) {
    val message = when {
        queued -> "云端已保存，码表待同步，将在设备空闲后重试"
        // Chosen when the account saved but the table is unconfirmed and the error isn't an
        // account change.
        accountChanged.element &&
            !tableConfirmed.element &&
            error !is TrainingProfileAccountChangedException -> "账号资料已保存，码表尚未确认。请重新读取码表设置"
        else -> error?.message ?: "保存失败"
    }
    model._effects.send(UiEffect.Toast2(message))
}
