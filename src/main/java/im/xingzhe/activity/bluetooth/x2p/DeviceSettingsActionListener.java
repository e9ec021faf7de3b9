/*
 * Callback contract through which a device-settings view reports taps on its eight actions to a
 * handler.
 */
package im.xingzhe.activity.bluetooth.x2p;

public interface DeviceSettingsActionListener {

    void onGoFirmware();

    void onPersonSettingClick();

    void onHeartRateAlertSettingClick();

    void onRecordBtnClick();

    void onRecordModeClick();

    void onStepsHelpClick();

    void onStorageManageClick();

    void unBoundDeviceClick();
}
