/*
 * Single callback a screen raises to open the firmware upgrade page.
 */
package im.xingzhe.activity.bluetooth.display;

public interface FirmwareUpgradeListener {

    /**
     * 跳转至固件升级页面
     */
    void onGoFirmware();
}
