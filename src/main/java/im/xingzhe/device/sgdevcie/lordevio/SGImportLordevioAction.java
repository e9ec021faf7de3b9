/*
 * Callback with one method that navigates to the lordevio list.
 */
package im.xingzhe.device.sgdevcie.lordevio;

public interface SGImportLordevioAction {
    void goLordevioList();
}
