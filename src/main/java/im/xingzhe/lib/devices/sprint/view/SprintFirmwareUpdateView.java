/*
 * Screen callbacks for checking and installing firmware: the outcome of the version check, then
 * upgrade start, progress, messages, and failure or completion.
 */
package im.xingzhe.lib.devices.sprint.view;

public interface SprintFirmwareUpdateView {

    String getDeviceAddress();

    void onNewestFirmware(String version, String url);

    void onNewestFirmware(String version, String url, String md5, String hardware, String updateContent);

    void onNoNewVersion();

    void onUpgradeStarted();

    void onProgressChanged(int progress);

    void onDfuProcessMessage(String message);

    void onUpgradeFail(String message);

    void onUpgradeCompleted();
}
