/*
 * Callback with one method that navigates to the lordevio list.
 */
package im.xingzhe.device.fgdevice.lordevio;

public interface FGImportNewLordevioAction {
    void goLordevioList();
}
