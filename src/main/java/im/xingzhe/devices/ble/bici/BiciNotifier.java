/*
 * Fan-out contract: each notify method delivers one event to every registered BiciListener, and
 * the register, unregister and has methods manage that set. notifyStateChanged maps to the
 * listener's ConnectionListener callback.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.devices.base.Device;

public interface BiciNotifier {

    void notifyGetFile(String filePath);
    void notifyPackage(int cmdId, byte[] data);
    void notifyCmdStatus(int cmd, int status);
    void notifyProgressUpdate(int cmd, int percent);
    void notifyStateChanged(Device device, int newsState, int error);

    void registerBiciListener(BiciController.BiciListener listener);
    boolean hasBiciListener();
    void unregisterBiciListener(BiciController.BiciListener listener);
}
