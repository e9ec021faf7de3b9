/*
 * Each public method builds a fresh command from ble/cmd, puts its entries in a byte-keyed map,
 * and hands the command's encoded bytes to BleService.sendCommand. The sender keeps no state of
 * its own: both send helpers are static, and the single instance only groups the methods. Firmware
 * goes another way: it sets CyclingState.firmwareUpdating and passes a file path to
 * FirmwareUpgrader. The format command is built through TestCMD's buildCommand instead of encode.
 */
package im.xingzhe.ble;

import im.xingzhe.ble.cmd.CyclingCMD;
import im.xingzhe.ble.cmd.CyclingState;
import im.xingzhe.ble.cmd.DeviceControlCMD;
import im.xingzhe.ble.cmd.FileTransCMD;
import im.xingzhe.ble.cmd.SettingCMD;
import im.xingzhe.ble.cmd.StatusCMD;
import im.xingzhe.ble.cmd.UserConnectCMD;
import im.xingzhe.e.FirmwareUpgrader;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.bici.cmd.TestCMD;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the Bici commands (ble/cmd) that the phone sends and writes them to the Bici link
 * through BleService. The entries are those the device library's SimpleBiciController sends for
 * the same jobs.
 */
public class BiciCommandSender {

    /**
     * Created on the first getInstance call and then kept.
     */
    private static BiciCommandSender instance;

    /**
     * synchronized keeps two threads that ask at the same moment from creating two instances.
     */
    public static synchronized BiciCommandSender getInstance() {
        if (instance == null) {
            instance = new BiciCommandSender();
        }
        return instance;
    }

    /**
     * Wraps one key and value in a map. For example, sendLockControl(1) encodes DeviceControlCMD
     * with the single entry TYPE_LOCK → (byte) 1.
     */
    private static boolean send(BaseCMD command, byte key, Object value) {
        Map<Byte, Object> map = new HashMap<>();
        map.put(key, value);
        return send(command, map);
    }

    private static boolean send(BaseCMD command, Map<Byte, Object> map) {
        // Returns what BleService.sendCommand reports for the write of the encoded bytes; the
        // public senders return nothing.
        return BleService.sendCommand(command.encode(map));
    }

    public void sendLockControl(byte lock) {
        send(new DeviceControlCMD(), DeviceControlCMD.TYPE_LOCK, lock);
    }

    public void sendAlarmControl(byte alarm) {
        send(new DeviceControlCMD(), DeviceControlCMD.TYPE_ALARM, alarm);
    }

    public void sendAllStatus() {
        send(new StatusCMD(), StatusCMD.SUBTYPE_DEFAULT, (byte) 1);
    }

    public void sendSetName(String name) {
        send(new SettingCMD(), SettingCMD.SUBTYPE_NAME, name);
    }

    public void sendSetInfo(byte mode, byte color, int number) {
        Map<Byte, Object> map = new HashMap<>();
        // All three entries travel in one SettingCMD: two bytes and an int, as passed.
        map.put(SettingCMD.ATTR_EXTRA_BYTE_11, mode);
        map.put(SettingCMD.ATTR_EXTRA_BYTE_12, color);
        map.put(SettingCMD.ATTR_EXTRA_INT_13, number);
        send(new SettingCMD(), map);
    }

    public void sendSetTime() {
        // The value is the phone's clock in milliseconds, boxed as a Long; how it is written is up
        // to SettingCMD's encode.
        send(new SettingCMD(), SettingCMD.ATTR_TIME, System.currentTimeMillis());
    }

    public void sendSetLightWidth(byte width) {
        send(new SettingCMD(), SettingCMD.ATTR_LIGHT_WIDTH, width);
    }

    public static void sendSetAutoPower(byte auto) {
        send(new SettingCMD(), SettingCMD.ATTR_AUTO_POWER, auto);
    }

    public void sendGetFileList() {
        send(new FileTransCMD(), FileTransCMD.TYPE_DELETE_NAME, (byte) 0);
    }

    public void sendGetFile(String fileName) {
        send(new FileTransCMD(), FileTransCMD.TYPE_FILE_LIST, fileName.getBytes());
    }

    /**
     * Sends a firmware file of the Bici's directory to the Bici (the device library's upgrade,
     * e.FirmwareUpgrader); CyclingState.firmwareUpdating is set when it is handed on.
     */
    public void sendFirmwareFile(String fileName) {
        // The flag is set before startUpgrade runs, so anything reading it while the upgrade
        // starts already sees it set.
        CyclingState.firmwareUpdating = true;
        // The file is looked up by name in DeviceContext's root directory for 1.
        FirmwareUpgrader.getInstance().startUpgrade(new File(DeviceContext.getRootDir(1), fileName).getPath());
    }

    public void sendDeleteFile(String fileName) {
        send(new FileTransCMD(), FileTransCMD.TYPE_CYCLING_HEAD, fileName.getBytes());
    }

    /**
     * Sets the Bici's clock, then tells it who is connecting.
     */
    public void sendUserConnect(int userId) {
        // These are two separate writes; the user-connect command is sent whatever the time write
        // reported.
        sendSetTime();
        send(new UserConnectCMD(), UserConnectCMD.SUBTYPE_DEFAULT, userId);
    }

    public void sendGetBikeId(int userId, String authCode) {
        Map<Byte, Object> map = new HashMap<>();
        // The user id and the auth code go together in one UserConnectCMD.
        map.put(UserConnectCMD.SUBTYPE_DEFAULT, userId);
        map.put(UserConnectCMD.ATTR_AUTH_CODE, authCode);
        send(new UserConnectCMD(), map);
    }

    public void sendBindResult(String authCode, byte bindResult) {
        Map<Byte, Object> map = new HashMap<>();
        map.put(UserConnectCMD.ATTR_AUTH_CODE, authCode);
        // The auth code is sent together with the bind result byte, as given.
        map.put(UserConnectCMD.ATTR_BIND_RESULT, bindResult);
        send(new UserConnectCMD(), map);
    }

    public void sendConnect(String authCode) {
        send(new UserConnectCMD(), UserConnectCMD.ATTR_AUTH_CODE, authCode);
    }

    public void sendUnbind() {
        send(new UserConnectCMD(), UserConnectCMD.ATTR_RESERVED_6, (byte) 1);
    }

    /**
     * Flag 0 is the sport status "start" of the Bici's cycling data (lib's CyclingCMD
     * FLAG_SPORT_STATUS_START).
     */
    public void sendStartRiding() {
        send(new CyclingCMD(), CyclingCMD.TYPE_FLAG, (byte) 0);
    }

    public void sendStopWorkout() {
        send(new DeviceControlCMD(), DeviceControlCMD.TYPE_MODE, (byte) 1);
    }

    /**
     * Formats the Bici's storage (the test command's format entry).
     */
    public void sendFormat() {
        Map<Byte, Object> map = new HashMap<>();
        map.put(TestCMD.KEY_FORMAT, 0);
        // The format entry's value is the Integer 0; the command is built by TestCMD's
        // buildCommand rather than by a BaseCMD encode.
        BleService.sendCommand(new TestCMD().buildCommand(0, map));
    }
}
