/*
 * Delivers device events to registered BiciController.BiciListener objects; BiCiFileManager.update
 * sends transfer failures, progress and received-file paths through it.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.SmartDevice;

public interface BiciNotifier {

    boolean hasBiciListener();

    void notifyCmdStatus(int commandId, int status);

    void notifyGetFile(String path);

    void notifyPackage(int commandId, byte[] data);

    void notifyProgressUpdate(int commandId, int progress);

    void notifyStateChanged(SmartDevice device, int oldState, int newState);

    void registerBiciListener(BiciController.BiciListener listener);

    void unregisterBiciListener(BiciController.BiciListener listener);
}
