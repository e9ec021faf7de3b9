/*
 * Command surface for a Bici device: raw send, upgrade, device commands such as status, file
 * transfer, settings, lock, light mode and rename, plus listener registration. Every command
 * returns void, so outcomes come back asynchronously through BiciListener callbacks.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.devices.base.ConnectionListener;

public interface BiciController{

    /**
     * Status codes are derived from BICI_SUCCESS: success is 0, failure is 1 and timeout is 2.
     */
    final static int BICI_SUCCESS = 0;
    final static int BICI_FAILURE = BICI_SUCCESS + 1;
    final static int ERROR_TIMEOUT = BICI_SUCCESS + 2;

    void send(byte[] data);
    void unbind();
    void upgrade(String file);

    void getStatus();
    void sendTimeSetting(long timestamp);
    void getFileList();
    void getFile(String fileName);
    void deleteFile(String fileName);
    void sendInfoSettings(int distance, int duration, int temperature);
    void enableAlert();
    void disableAlert();
    void enableAutoFinish();
    void disableAutoFinish();
    void stopWorkout();
    void lock();
    void unlock();
    void reset();
    void sendLightMode(int mode);
    void sendPhoneNum(String phone);
    void rename(String newName);

    void registerBiciListener(BiciListener callback);
    void unregisterBiciListener(BiciListener listener);

    /**
     * Extends ConnectionListener, so implementations also receive onStateChanged, which the
     * notifier uses for connection state.
     */
    interface BiciListener extends ConnectionListener {

        // cmdStatus    cmd         状态码
        void onCmdStatus(int cmdId, int cmdStatus);
        // biciStatus   cmd         部分返回值
        void onPackage(int cmdId, byte[] data);
        // cmd          cmd         完成百分比
        void onProgressUpdate(int cmdId, int percent);
        /**
         * Receives the path of a file fetched from the device.
         */
        void onGetFile(String filePath);

    }
}
