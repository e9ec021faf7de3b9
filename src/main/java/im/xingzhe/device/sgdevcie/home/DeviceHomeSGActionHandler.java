/*
 * Callback contract for an SG device home screen, matching the FG home handler except that it has
 * no map entry; all methods take no arguments.
 */
package im.xingzhe.device.sgdevcie.home;

public interface DeviceHomeSGActionHandler {
    void onGoStorage();
    void onGoDfuFirmware();
    void cancelGNSSSync();
    void syncGNSSDataManually();
    void showOptionMenu();
    void openNavigationPanel();
    void onGoSettings();
    void goConnectStrava();
    void onGoSupport();
    void onGoManualBook();
    void onGoXKeyLayout();

    void onGoLordeVio();

    void onGoDataLayer();

    void onGoFirmware();
    void disconnect();
    void connect();
}
