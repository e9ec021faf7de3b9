/*
 * Base controller that turns device actions into command bytes and hands them to a BiciCallback.
 * Each action fills a map from byte attribute key to value and passes it to a BLECommand subclass
 * with buildCommand(0, map). The resulting bytes then go out through the shared send method.
 * Device and sporting queries and upgrade go straight to the callback. Listener registration and
 * the notify methods are forwarded to a private BiciNotifierImpl, so the same object both issues
 * commands and dispatches events.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.cmd.DeviceControlCMD;
import im.xingzhe.lib.devices.bici.cmd.FileTransCMD;
import im.xingzhe.lib.devices.bici.cmd.SettingCMD;
import im.xingzhe.lib.devices.bici.cmd.StatusCMD;
import im.xingzhe.lib.devices.bici.cmd.TestCMD;
import im.xingzhe.lib.devices.bici.cmd.UserConnectCMD;

import java.util.HashMap;
import java.util.Map;

public class SimpleBiciController implements BiciController, BiciNotifier {

    /**
     * Values for on/off attributes, stored as boxed Byte in the attribute maps.
     */
    private static final byte SWITCH_OFF = 0;
    private static final byte SWITCH_ON = 1;

    private BiciCallback mCallback;

    private BiciNotifierImpl mBiciNotifier;

    public SimpleBiciController(BiciCallback biciCallback) {
        this.mCallback = biciCallback;
        this.mBiciNotifier = new BiciNotifierImpl();

    }

    @Override
    public void deleteFile(String file) {
        Map<Byte, Object> attribute = new HashMap<>();
        BLECommand command = new FileTransCMD();
        // String.getBytes uses the platform default charset, and a null file throws
        // NullPointerException before anything is sent. The command class is the same as in
        // getFile and getFileList; only the key differs: 2 here, 1 in getFile and 8 in
        // getFileList.
        attribute.put((byte) 2, file.getBytes());
        byte[] cmd = command.buildCommand(0, attribute);
        send(cmd);
    }

    @Override
    public void disableAlert() {
        BLECommand command = new DeviceControlCMD();
        Map<Byte, Object> map= new HashMap<>();
        // Same DeviceControlCMD key 4 as enableAlert, with SWITCH_OFF instead of SWITCH_ON.
        map.put((byte) 4, SWITCH_OFF);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void disableAutoFinish() {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        // Key 15 of SettingCMD; enableAutoFinish writes the same key with SWITCH_ON.
        map.put((byte) 15, SWITCH_OFF);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void enableAlert() {
        BLECommand command = new DeviceControlCMD();
        Map<Byte, Object> map = new HashMap<>();
        map.put((byte) 4, SWITCH_ON);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void enableAutoFinish() {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        map.put((byte) 15, SWITCH_ON);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public SmartDevice getDevice() {
        return mCallback.getDevice();
    }

    @Override
    public void getFile(String file) {
        Map<Byte, Object> attribute = new HashMap<>();
        BLECommand command = new FileTransCMD();
        attribute.put((byte) 1, file.getBytes());
        byte[] cmd = command.buildCommand(0, attribute);
        send(cmd);
    }

    @Override
    public void getFileList() {
        Map<Byte, Object> attribute = new HashMap<>();
        BLECommand command = new FileTransCMD();
        attribute.put((byte) 8, (byte) 0);
        byte[] cmd = command.buildCommand(0, attribute);
        send(cmd);
    }

    @Override
    public void getStatus() {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new StatusCMD();
        map.put((byte) 1, (byte) 1);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public boolean hasBiciListener() {
        return mBiciNotifier.hasBiciListener();
    }

    @Override
    public boolean isSporting() {
        return mCallback.isSporting();
    }

    @Override
    public void lock() {
        BLECommand command = new DeviceControlCMD();
        Map<Byte, Object> map = new HashMap<>();
        // Key 1 of DeviceControlCMD with value 1; unlock sends the same key with 0.
        map.put((byte) 1, (byte) 1);
        byte[] evn = command.buildCommand(0, map);
        send(evn);
    }

    /**
     * Declared final, so subclasses such as RemoteBiciController cannot override how command
     * status reaches listeners.
     */
    @Override
    public final void notifyCmdStatus(int cmd, int status) {
        mBiciNotifier.notifyCmdStatus(cmd, status);
    }

    @Override
    public void notifyGetFile(String file) {
        mBiciNotifier.notifyGetFile(file);
    }

    @Override
    public void notifyPackage(int packageIndex, byte[] data) {
        mBiciNotifier.notifyPackage(packageIndex, data);
    }

    @Override
    public final void notifyProgressUpdate(int totalPackage, int currentPackage) {
        mBiciNotifier.notifyProgressUpdate(totalPackage, currentPackage);
    }

    @Override
    public void notifyStateChanged(SmartDevice device, int targetState, int why) {
        mBiciNotifier.notifyStateChanged(device, targetState, why);
    }

    @Override
    public void registerBiciListener(BiciController.BiciListener listener) {
        mBiciNotifier.registerBiciListener(listener);
    }

    @Override
    public void rename(String newName) {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        // The name goes into the map as a String, not bytes, so its encoding is left to
        // SettingCMD.buildCommand.
        map.put((byte) 1, newName);
        send(command.buildCommand(0, map));
    }

    @Override
    public void reset() {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new TestCMD();
        // The value is a boxed Integer, unlike the Byte values used by most other actions.
        map.put((byte) 12, 0);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void send(byte[] data) {
        // Every command action ends here, and the boolean the callback returns is discarded.
        mCallback.send(data);
    }

    @Override
    public void sendInfoSettings(int wheelCircumference, int weight, int nightMode) {
        // 设置轮子周长、体重，非零有效
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        // Only positive values are sent, so a zero or negative value leaves that setting out of
        // the command. wheelCircumference and weight are narrowed to a byte, keeping the low 8
        // bits: 70 stays 70, but 2100 becomes 52. nightMode stays an Integer. With all three zero
        // the map is empty, and an empty settings command is still sent.
        if (wheelCircumference > 0) {
            map.put((byte) 11, (byte) wheelCircumference);
        }
        if (weight > 0) {
            map.put((byte) 12, (byte) weight);
        }
        if (nightMode > 0) {
            map.put((byte) 13, nightMode);
        }
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void sendLightMode(int mode) {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        // mode is narrowed to a byte, so values above 127 wrap; 200 becomes -56.
        map.put((byte) 3, (byte) mode);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void sendPhoneNum(String phoneNum) {
        // 发送手机号码
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        map.put((byte) 9, phoneNum);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void sendTimeSetting(long seconds) {
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new SettingCMD();
        // seconds goes in as a boxed Long, and how it is encoded is left to SettingCMD.
        map.put((byte) 4, seconds);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void stopWorkout() {
        // 停止运动
        BLECommand command = new DeviceControlCMD();
        Map<Byte, Object> map = new HashMap<>();
        map.put((byte) 5, (byte)1);
        byte[] evn = command.buildCommand(0, map);
        send(evn);
    }

    @Override
    public void unbind() {
        // 删除当前的配对信息
        Map<Byte, Object> map = new HashMap<>();
        BLECommand command = new UserConnectCMD();
        map.put((byte) 6, (byte) 1);
        byte[] order = command.buildCommand(0, map);
        send(order);
    }

    @Override
    public void unlock() {
        BLECommand command = new DeviceControlCMD();
        Map<Byte, Object> map = new HashMap<>();
        map.put((byte) 1, (byte)0);
        byte[] evn = command.buildCommand(0, map);
        send(evn);
    }

    @Override
    public void unregisterBiciListener(BiciController.BiciListener listener) {
        mBiciNotifier.unregisterBiciListener(listener);
    }

    @Override
    public void upgrade(String filePath) {
        // Upgrade skips command building and is handled entirely by the callback.
        mCallback.upgrade(filePath);
    }

}
