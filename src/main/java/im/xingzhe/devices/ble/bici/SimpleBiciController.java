/*
 * Turns each BICI operation into a byte command and hands it to the BiciCallback given at
 * construction, while forwarding all notifier and listener calls to a BiciNotifierImpl it owns.
 * Each command method builds a fresh map from byte keys to values, passes it with 0 to
 * buildCommand on one of the DeviceControlCMD, SettingCMD, TestCMD, UserConnectCMD, StatusCMD or
 * FileTransCMD classes, and routes the resulting bytes through send. Only upgrade skips command
 * building and calls the callback directly. Both fields are set once in the constructor and never
 * replaced.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.cmd.DeviceControlCMD;
import im.xingzhe.devices.ble.cmd.FileTransCMD;
import im.xingzhe.devices.ble.cmd.SettingCMD;
import im.xingzhe.devices.ble.cmd.StatusCMD;
import im.xingzhe.devices.ble.cmd.TestCMD;
import im.xingzhe.devices.ble.cmd.UserConnectCMD;

import java.util.HashMap;
import java.util.Map;

/**
 * BICI 的操作CMD默认实现
 */
public class SimpleBiciController implements BiciController, BiciNotifier {


    /**
     * The boxed type in each map follows the Java expression: these constants go in as Byte, while
     * reset puts an Integer, sendInfoSettings puts Integers and sendTimeSetting puts a Long, so
     * buildCommand receives different Object types per key.
     */
    private static final byte SWITCH_OFF = 0;
    private static final byte SWITCH_ON = 1;

    /**
     * Receives every built command through send and every upgrade request; a null callback makes
     * those calls throw NullPointerException.
     */
    private BiciCallback mCallback;

    /**
     * BiciNotifier delegate
     */
    private BiciNotifierImpl mBiciNotifier;

    /**
     * The notifier is created here and owned by this controller, so listeners registered through
     * it live as long as this instance.
     */
    public SimpleBiciController(BiciCallback callback) {
        mCallback = callback;
        mBiciNotifier = new BiciNotifierImpl();
    }

    /**
     * 锁车
     */
    @Override
    public void lock() {
        // Lock and unlock differ only in the value stored under key 1 of the DeviceControlCMD map:
        // SWITCH_ON here, SWITCH_OFF in unlock.
        DeviceControlCMD deviceControlCMD = new DeviceControlCMD();
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        params.put((byte) 1, SWITCH_ON);
        byte[] deviceDatas = deviceControlCMD.buildCommand(0, params);
        send(deviceDatas);
    }
    /**
     * 解锁车
     */
    @Override
    public void unlock() {
        DeviceControlCMD deviceControlCMD = new DeviceControlCMD();
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        params.put((byte) 1, SWITCH_OFF);
        byte[] deviceDatas = deviceControlCMD.buildCommand(0, params);
        send(deviceDatas);
    }
    /**
     * 开启警报
     */
    @Override
    public void enableAlert() {
        // The alert pair uses key 4 of the same DeviceControlCMD map, with SWITCH_ON to enable and
        // SWITCH_OFF to disable.
        DeviceControlCMD deviceControlCMD = new DeviceControlCMD();
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        params.put((byte) 4, SWITCH_ON);
        byte[] deviceDatas = deviceControlCMD.buildCommand(0, params);
        send(deviceDatas);
    }
    /**
     * 关闭警报
     */
    @Override
    public void disableAlert() {
        DeviceControlCMD deviceControlCMD = new DeviceControlCMD();
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        params.put((byte) 4, SWITCH_OFF);
        byte[] deviceDatas = deviceControlCMD.buildCommand(0, params);
        send(deviceDatas);
    }
    /**
     * 超时自动停止训练中模式
     */
    @Override
    public void enableAutoFinish() {
        // Auto-finish is toggled through SettingCMD rather than DeviceControlCMD, under key 15.
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        params.put((byte) 15, SWITCH_ON);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 超时手动停止训练中模式
     */
    @Override
    public void disableAutoFinish() {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        params.put((byte) 15, SWITCH_OFF);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 重置BICI
     */
    @Override
    public void reset() {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        TestCMD testCMD = new TestCMD();
        // The value here is the int literal 0, so the map holds an Integer, not a Byte.
        params.put((byte) 12, 0);
        byte[] formatDatas = testCMD.buildCommand(0, params);
        send(formatDatas);
    }

    /**
     * 解绑
     */
    @Override
    public void unbind() {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        UserConnectCMD userConnectCMD = new UserConnectCMD();
        // A single Byte 1 under key 6 of UserConnectCMD is the whole unbind request.
        params.put((byte) 6, (byte) 1);
        byte[] connectDatas = userConnectCMD.buildCommand(0, params);
        send(connectDatas);
    }

    /**
     * 获取状态信息
     */
    @Override
    public void getStatus() {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        StatusCMD statusCMD = new StatusCMD();
        // The reply to this request is not returned here; whatever arrives comes back through the
        // notifier methods below.
        params.put((byte) 1, (byte)1);
        byte[] statusDatas = statusCMD.buildCommand(0, params);
        send(statusDatas);
    }

    /**
     * 重命名
     */
    @Override
    public void rename(String newName) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        // The String itself goes into the map, unlike getFile and deleteFile, which convert names
        // to bytes first.
        params.put((byte) 1, newName);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 设置号码
     *
     * @param phone
     */
    @Override
    public void sendPhoneNum(String phone) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        params.put((byte) 9, phone);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 设置模式，颜色，编号
     */
    @Override
    public void sendInfoSettings(int biciMode, int biciColor, int biciNumber) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        // Only positive values are included, so a zero or negative argument leaves that setting
        // out; for example mode 2, color 0, number 5 gives the map {11: 2, 13: 5}, and all three
        // at zero still sends a command built from an empty map.
        if (biciMode > 0) {
            params.put((byte) 11, biciMode);
        }
        if (biciColor > 0) {
            params.put((byte) 12, biciColor);
        }
        if (biciNumber > 0) {
            params.put((byte) 13, biciNumber);
        }
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);

    }
    /**
     * 设置时间
     * @param timeStamp
     */
    @Override
    public void sendTimeSetting(long timeStamp) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        // The long parameter is boxed as a Long under key 4.
        params.put((byte) 4, timeStamp);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 固件更新
     */
    @Override
    public void upgrade(String fileName) {
        // Firmware upgrade is left entirely to the callback; no command bytes are built or sent
        // here.
        mCallback.upgrade(fileName);
    }

    /**
     * Sets BICI's light mode.
     *
     * @param mode
     */
    @Override
    public void sendLightMode(int mode) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        SettingCMD settingCMD = new SettingCMD();
        // The cast keeps only the low eight bits of mode, so 300 becomes 44.
        params.put((byte) 3, (byte) mode);
        byte[] settingDatas = settingCMD.buildCommand(0, params);
        send(settingDatas);
    }

    /**
     * 停止训练
     */
    @Override
    public void stopWorkout() {
        DeviceControlCMD deviceControlCMD = new DeviceControlCMD();
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        // Uses key 5 of DeviceControlCMD, separate from the lock key 1 and alert key 4 on the same
        // command class.
        params.put((byte) 5, (byte) 1);
        byte[] deviceDatas = deviceControlCMD.buildCommand(0, params);
        send(deviceDatas);
    }

    @Override
    public void getFileList() {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        FileTransCMD fileTransCMD = new FileTransCMD();
        // The file list request is FileTransCMD key 8 with Byte 0; getFile and deleteFile use keys
        // 1 and 2 of the same class.
        params.put((byte) 8, (byte) 0);
        byte[] fileDatas = fileTransCMD.buildCommand(0, params);
        send(fileDatas);
    }

    @Override
    public void getFile(String name) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        FileTransCMD fileTransCMD = new FileTransCMD();
        // getBytes uses the platform default charset, and a null name throws before anything is
        // sent.
        params.put((byte) 1, name.getBytes());
        byte[] fileDatas = fileTransCMD.buildCommand(0, params);
        send(fileDatas);
    }

    @Override
    public void deleteFile(String name) {
        Map<Byte, Object> params = new HashMap<Byte, Object>();
        FileTransCMD fileTransCMD = new FileTransCMD();
        // Same shape as getFile, with key 2 instead of key 1.
        params.put((byte) 2, name.getBytes());
        byte[] fileDatas = fileTransCMD.buildCommand(0, params);
        send(fileDatas);
    }

    @Override
    public void send(byte[] cmd) {
        // Single exit point for every command method above.
        mCallback.send(cmd);
    }

    /**
     * The two progress and status notifiers are final, so subclasses cannot change how they reach
     * the delegate; all notifier methods pass their arguments on unchanged.
     */
    @Override
    public final void notifyCmdStatus(int cmd, int status) {
        mBiciNotifier.notifyCmdStatus(cmd, status);
    }

    @Override
    public final void notifyProgressUpdate(int cmd, int percent) {
        mBiciNotifier.notifyProgressUpdate(cmd, percent);
    }

    @Override
    public void notifyStateChanged(Device device, int newsState, int error) {
        mBiciNotifier.notifyStateChanged(device, newsState, error);
    }

    @Override
    public void notifyGetFile(String filePath) {
        mBiciNotifier.notifyGetFile(filePath);
    }

    @Override
    public void notifyPackage(int cmdId, byte[] data) {
        mBiciNotifier.notifyPackage(cmdId, data);
    }

    @Override
    public boolean hasBiciListener() {
        // Reports the delegate's listener state, since listeners are only ever stored in
        // mBiciNotifier.
        return mBiciNotifier.hasBiciListener();
    }

    @Override
    public void registerBiciListener(BiciController.BiciListener listener) {
        mBiciNotifier.registerBiciListener(listener);
    }

    @Override
    public void unregisterBiciListener(BiciController.BiciListener listener) {
        mBiciNotifier.unregisterBiciListener(listener);
    }

}
