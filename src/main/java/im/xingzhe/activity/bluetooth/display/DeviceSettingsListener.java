/*
 * Callbacks a device settings screen raises when the user picks firmware, notifications, personal
 * settings, sleep or the panel.
 */
package im.xingzhe.activity.bluetooth.display;

public interface DeviceSettingsListener {
    /**
     * 跳转至固件升级页面
     */
    void onGoFirmware();

    /**
     * 跳转至通知设置
     */
    void onGoNotificationSetting();

    /**
     * 跳转至个人设置
     */
    void onPersonSettingClick();

    void onSleepClick();

    /**
     * 跳转至面板
     */
    void onPanelClick();
}
