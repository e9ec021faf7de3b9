/*
 * Click callbacks for the device screen; none take arguments or return values.
 */
package im.xingzhe.activity.bluetooth.x2p

interface DeviceX2ProActionHandler {
    fun onStepsHelpClick()
    fun unBoundDeviceClick()
    fun onStorageManageClick()
    fun onGoFirmware()
    fun onHeartRateAlertSettingClick()
    fun onRecordBtnClick()
    fun onPersonSettingClick()
    fun onRecordModeClick()
}
