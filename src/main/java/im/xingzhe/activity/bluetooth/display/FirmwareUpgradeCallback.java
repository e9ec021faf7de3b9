package im.xingzhe.activity.bluetooth.display;

/**
 * 固件升级
 */
public interface FirmwareUpgradeCallback {

    /**
     * 进入固件升级页面
     */
    void onGoFirmware();
}
