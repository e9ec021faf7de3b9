/*
 * Fetches firmware details while suspended; any Exception is written to the X2p log and printed
 * instead of rethrown, so callers carry on.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

class InitDeviceInfoAction(private val model: XossHeartrateX2ProViewModel) {

    suspend operator fun invoke() {
        try {
            // 固件版本信息
            model.d("initDevice: 获取设备 firmware update msg")
            model.getDeviceFirmwareDetailEntitySuspend()
        } catch (e: Exception) {
            model.writeX2pLog(e.message)
            e.printStackTrace()
        }
    }

}
