/*
 * Interface of sixteen no-argument void callbacks for back, menu, connection, sync and page
 * actions; every implementer must supply all of them.
 */
package im.xingzhe.xlink.home.selrirel;

public interface SelriRelActions {
    void back();
    void showOptionMenu();
    void connect();
    void cancelSync();
    void disconnect();
    void onGoSupport();
    void onGoManualBook();
    void onGoFirmware();
    void onGoDfuFirmware();
    void onGoLordeVio();
    void quickNav();
    void onGoSettings();
    void onGoXKeyLayout();
    void onGoStorage();
    void onGoDataLayer();
    void syncEphemerisDataManually();
}
