/*
 * Receives DfuContext's dialog text and the final upgrade result.
 */
package im.xingzhe.devices.ble.dfu;

public interface IDfuProgressCallback {
    void showProgressDialog(CharSequence text);
    void dismissProgressDialog();
    void upgradeCompleted();
    void upgradeFail();
}
