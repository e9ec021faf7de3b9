/*
 * The same callbacks as DeviceSettingsActionListener plus onOxMeasureClick: nine tap callbacks for
 * a device-settings view.
 */
package im.xingzhe.activity.bluetooth.x2p;

public interface DeviceSettingsClickListener {

    void onGoFirmware();

    void onPersonSettingClick();

    void onHeartRateAlertSettingClick();

    void onRecordBtnClick();

    void onRecordModeClick();

    void onStepsHelpClick();

    void onStorageManageClick();

    void onOxMeasureClick();

    void unBoundDeviceClick();
}
