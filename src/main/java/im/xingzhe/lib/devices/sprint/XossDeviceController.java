/*
 * The contract for driving one BLE device: connection control, file transfer, raw commands, device
 * info and listener registration, along with the protocol codes exchanged with it.
 * ISprintControllerImpl forwards its binder calls to an implementation of it. Commands and replies
 * are Command and Response objects. execute waits for a Response and signals expiry with
 * TimeoutException, while sendCmd and sendCmdAsync return only a boolean.
 */
package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothDevice;

import im.xingzhe.lib.devices.core.ble.MtuRequestCallback;
import im.xingzhe.lib.devices.core.exception.TimeoutException;

public interface XossDeviceController {

    int WINGS_FAILURE = 0x01;
    int WINGS_SUCCESS = 0x00;
    int WINGS_FINISHED = 0x02;
    int WINGS_BUSY = 0x03;

    /**
     * Shares the value -1 with ERROR_CONNECTION_LOST and MOTION_STATUS_STOP, so which meaning
     * applies depends on where the number is read.
     */
    int CMD_GET_CURRENT_STATUS = -1;

    int CMD_GET_FILE = 0x05;
    //手机发送文件给手表
    int CMD_POST_FILE = 0x07;
    //请求手表空间容量
    int CMD_REQUEST_MEMORY_CAPACITY = 0x09;

    /**
     * These are bytes. MOTION_STATUS_STOP (-1) has the bit pattern 0xFF, so when masked to 0–255
     * the way Response.getStatus does, it reads 255, not -1.
     */
    byte STATUS_MOTION = (byte) 0xac;
    byte MOTION_STATUS_STOP = -1;
    byte MOTION_STATUS_RECORDING = 0x00;
    byte MOTION_STATUS_PAUSING = 0x01;

    //手表端内存容量
    int STATUS_DEVICE_MEMORY_CAPACITY = 0x0A;
    //手表端内存不足
    int STATUS_OUT_OF_MEMORY = 0x13;
    int STATUS_POSTING = 0x06;
    //空闲
    byte STATUS_IDLE = 0x04;
    int STATUS_VERIFICATION_FAILED = 0x11;
    int CMD_DELETE_FILE = 0x0D;
    //文件已删除
    int STATUS_DELETE_FILE_ON_SUCCESS = 0x0E;
    //删除所有记录
    int CMD_DELETE_ALL_FILE = 0x0F;
    //未找到文件
    int CMD_ERROR_FILE_NOT_EXIST_CRASH = 0x0C;
    //未找到文件
    int STATUS_FILE_NOT_FOUND = 0x12;

    int STATUS_NOT_IDLE = 0x14;

    int STATUS_FILE_ANALYSIS_FAILED = 0x15;

    int CMD_REQUEST_GNSS_EXPIRED_TIME = 0x77;

    int CMD_RESPONSE_EPHEMERIS = 0x78;

    /*-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*
     *                 XossDevice error code         *
     *-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*/
    /**
     * 连接断开
     */
    int ERROR_CONNECTION_LOST = -1;
    /**
     * 传输中止
     */
    int ERROR_ABORTED = -2;
    /**
     * Sprint 数据传输超时
     */
    int ERROR_SPRINT_TIMEOUT = -3;
    /**
     * 非法的设备状态
     */
    int ERROR_INVALID_STATE = -4;
    /**
     * 文件不存在
     */
    int ERROR_FILE_NOT_FOUND = -5;


    void setIsInit(boolean init);
    void sendFile(String filePath);
    void getFile(String fileName);
    void delete(String fileName);
    void deleteAll();
    void abort();
    void connect();
    void disconnect();
    boolean isInit();
    boolean isConnected();

    String getAddress();
    String getName();

    boolean sendCmd(Command cmd);

    /**
     * ISprintControllerImpl turns this TimeoutException into a null result, but turns the one from
     * the timeout overload below into a RemoteException.
     */
    Response execute(Command cmd) throws TimeoutException;

    Response execute(Command cmd, long timeout) throws TimeoutException;

    boolean sendCmdAsync(Command cmd);

    <T> T putObj(String id, T object);

    <T> T getObj(String id);

    Response getResponse() throws TimeoutException;

    /**
     * 返回当前传输中的文件名
     */
    String getCurrentFileNameInTransfer();

    void getFileList();

    void close();

    void reset();

    long getLastTransmissionTime();

    int getDeviceState();

    /**
     * Each ISprintControllerImpl registers itself here on its first remote listener and
     * unregisters when none remain.
     */
    void registerXossDeviceListener(SprintListener sprintCallBack);
    void unregisterXossDeviceListener(SprintListener sprintCallBack);

    BluetoothDevice getBluetoothDevice();

    int getBattery();
    boolean isDisRead();
    boolean isRegistryInfoRead();

    String getHardwareVersion();
    String getSoftwareVersion();
    String getFirmwareVersion();
    String getManufacturer();
    String getSerial();
    String getModel();


    void setDisConnectFromUser(boolean isDisConnectFromUser);
    boolean isDisConnectFromUser();
    boolean isConnecting();

    void requestMtu(int mtu, MtuRequestCallback callback);


}
