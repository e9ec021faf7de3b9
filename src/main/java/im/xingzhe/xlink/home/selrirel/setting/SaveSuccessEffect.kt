/*
 * Sends a fixed success toast through the view model's effect channel.
 */
package im.xingzhe.xlink.home.selrirel.setting

internal suspend fun sendSaveSuccess(model: XLinkSettingViewModel) {
    model._effects.send(UiEffect.Toast2("保存成功"))
}
