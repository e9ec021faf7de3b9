/*
 * Callback with one method, called when the import button is clicked.
 */
package im.xingzhe.device.fgdevice.lordevio;

public interface FGDeviceLordevioActionHandler {
    void importBtnClick();
}
