/*
 * Declares the commands a caller can send to one device, plus the BiciListener callbacks and
 * status codes through which results are reported.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;

/**
 * 路亿伴服务.
 */
public interface BiciController {

    /** 命令执行结束状态码.  **/
    int BICI_SUCCESS      = 0;
    /**
     * Status codes passed to onCmdStatus; BICI_SUCCESS and BICI_FAILURE equal those in
     * BiCiFileManager, which reports BICI_FAILURE for a failed file transfer.
     */
    int BICI_FAILURE      = 1;
    int ERROR_TIMEOUT     = 2;



    /**
     * 注册监听器.
     * @param listener 监听器
     * @see {@link im.xingzhe.lib.devices.api.ConnectionListener}
     */
    void registerBiciListener(BiciListener listener);

    /**
     * 解除监听器注册
     * @param listener 监听器
     */
    void unregisterBiciListener(BiciListener listener);

    void sendPhoneNum(String phone);

    void sendTimeSetting(long timestamp);

    void sendInfoSettings(int weight, int height, int metric);

    void sendLightMode(int mode);

    void enableAlert();

    void disableAlert();

    void send(byte[] data);

    /**
     * 获取设备状态.
     */
    void getStatus();

    void getFileList();

    /**
     * 下载文件.
     */
    void getFile(String filename);

    /**
     * 删除一个文件.
     */
    void deleteFile(String filename);

    /**
     * 锁定.
     */
    void lock();

    /**
     * 解锁.
     */
    void unlock();

    /**
     * 重置设备.
     */
    void reset();

    /**
     * 启动设备升级.
     * @param filePath 文件路径.
     */
    void upgrade(String filePath);

    /** 开启自动运动结束。 **/
    void enableAutoFinish();

    /** 关闭自动结束运动。 **/
    void disableAutoFinish();

    /** 结束运动. **/
    void stopWorkout();

    /** 修改BiciDevice名称. **/
    void rename(String newName);

    /**
     * 得到设备.
     */
    SmartDevice getDevice();

    /**
     * 是否正在运动.
     */
    boolean isSporting();

    /**
     * 取消绑定设备.
     */
    void unbind();

    /**
     * Extends ConnectionListener, so BiciNotifierImpl also delivers connection state changes to
     * the same object through onConnectionStateChanged.
     */
    public static interface BiciListener extends ConnectionListener {
        /**
         * 进度更新.
         */
        void onProgressUpdate(int commandId, int progress);

        /**
         * status is one of the codes above; BiCiFileManager passes the same commandId here and to
         * onProgressUpdate for one transfer.
         */
        void onCmdStatus(int commandId, int status);

        /**
         * 收到某些信令.
         */
        void onPackage(int commandId, byte[] data);

        /** 收到文件. **/
        void onGetFile(String path);
    }

}
