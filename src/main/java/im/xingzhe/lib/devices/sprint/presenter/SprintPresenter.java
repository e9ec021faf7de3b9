/*
 * Presenter contract that also receives device and connection events through the two listener
 * interfaces it extends. It offers connect, disconnect and request methods alongside a MAC address
 * set with setAddress.
 */
package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.sprint.SprintListener;

public interface SprintPresenter extends SprintListener, ConnectionListener {

    void onDestroy();
    void setAddress(String mac);
    String getAddress();
    void requestMemoryCapacity();

    void connect();
    void disconnect();
    boolean isConnected();
    boolean isNeedUpgrade();

    void requestFirmwareVersion();
    void requestBattery();

    boolean isAppVersionTooLower();
    boolean isFirmwareVersionTooLower();


    void connect(SmartDevice smartWatch);
}
