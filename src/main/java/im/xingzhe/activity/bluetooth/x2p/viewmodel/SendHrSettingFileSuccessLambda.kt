/*
 * Posts true so observers of sendHrSettingLiveData learn that the setting file was sent.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

internal suspend fun XossHeartrateX2ProViewModel.SendHrSettingFileSuccessLambda() = sendHrSettingLiveData.postValue(true)
