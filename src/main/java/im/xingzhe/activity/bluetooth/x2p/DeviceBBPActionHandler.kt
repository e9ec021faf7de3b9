/*
 * Click callbacks for the device screen: the X2Pro set plus onOxMeasureClick.
 */
package im.xingzhe.activity.bluetooth.x2p

interface DeviceBBPActionHandler {
    fun onStepsHelpClick()
    fun unBoundDeviceClick()
    fun onStorageManageClick()
    fun onGoFirmware()
    fun onHeartRateAlertSettingClick()
    fun onRecordBtnClick()
    fun onPersonSettingClick()
    fun onRecordModeClick()
    fun onOxMeasureClick()
}
