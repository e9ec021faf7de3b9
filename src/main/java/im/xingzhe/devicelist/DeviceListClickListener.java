/*
 * Callback interface of five no-argument methods, each reporting a click on one device entry in a
 * list.
 */
package im.xingzhe.devicelist;

public interface DeviceListClickListener {
    /**
     * 点击无线码表 -> iGPSPort
     */
    void onIGPClick();

    /**
     * 点击佳明智能手表
     */
    void onGarminClick();

    void onTiWatchClick();

    void onBiciClick();

    void onBytonClick();
}
