/*
 * Callback contract for an FG device home screen; every method takes no arguments and returns
 * nothing, covering page navigation, manual GNSS sync and its cancellation, and connecting or
 * disconnecting.
 */
package im.xingzhe.device.fgdevice.device;

public interface DeviceHomeFGActionHandler {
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

    void onGoMap();

    void onGoDataLayer();

    void onGoFirmware();
    void disconnect();
    void connect();
}
