/*
 * Operations a firmware screen calls on its presenter: reading the device's identifiers and
 * parameters, fetching the newest server firmware, checking the battery, and starting or aborting
 * an upgrade from a file.
 */
package im.xingzhe.lib.devices.sprint.presenter;

public interface SprintFirmwarePresenter {

    /**
     * 获取固件版本
     */
    void fetchFirmwareVersion();

    /**
     * 获取型号
     */
    void fetchModel();

    /**
     * 获取硬件版本
     */
    void fetchHardWareVersion();

    /**
     * 获取SN
     */
    void fetchSerial();

    /**
     * 获取XOSS参数
     */
    void getXossParam();

    /**
     * 获取服务器最新的固件信息
     */
    void requestNewestFirmware();

    boolean isBatteryTooLower();

    void startUpgrade(String path, boolean reboot, boolean isPublic);

    void startUpgrade(String filePath, boolean reboot, boolean isPublic, String release);

    void abort();

    void destroy();
}
