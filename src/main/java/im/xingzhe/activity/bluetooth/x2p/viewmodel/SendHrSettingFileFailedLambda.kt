/*
 * Tells observers the setting send failed by posting false, which can be done off the main thread.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

internal suspend fun XossHeartrateX2ProViewModel.SendHrSettingFileFailedLambda() = sendHrSettingLiveData.postValue(false)
