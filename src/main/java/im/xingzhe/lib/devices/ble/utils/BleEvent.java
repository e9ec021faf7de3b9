/*
 * Carries one BLE scan, connection or binding state code, optionally with a device name and a
 * BluetoothDevice, and maps that code to a short Chinese status text for display. The state codes
 * are grouped by range: scan states below 10, connection states in the teens, bind states in the
 * twenties, BiCi connection at 31 and the connect timeout at 41. The type field is stored and
 * returned separately from state, and getDescription never looks at it.
 */
package im.xingzhe.lib.devices.ble.utils;

import android.bluetooth.BluetoothDevice;

public class BleEvent {

    public static final int SCANING = 1;
    public static final int SCAN_STOPED = 2;
    /**
     * No case in getDescription handles this code, so its description is the empty string.
     */
    public static final int SCAN_NOT_FOUND = 3;

    public static final int CONNECTING = 11;
    public static final int CONNECTED = 12;
    public static final int DISCONNECTED = 13;
    public static final int SERVICE_DISCOVERED = 15;
    /**
     * The numbering skips 14, so 14 falls to the default branch and describes as empty.
     */
    public static final int RECONNECTING = 16;

    public static final int BICI_CONNECTED = 31;

    public static final int CONNECT_TIMEOUT = 41;

    // Bind States
    public static final int BINDING = 21;
    public static final int BIND_SUCCESS = 22;
    public static final int BIND_FAILED_BY_SERVER = 23;
    public static final int BIND_FAILED_BY_BICI = 24;
    public static final int UNBIND_FINISH = 25;

    /**
     * Only the getter and setter touch type; it has no effect on the description.
     */
    private int type;
    private int state;
    /**
     * No constructor sets device, so it stays null until setDevice is called.
     */
    private BluetoothDevice device;

    private String deviceName;

    /**
     * The state is left at 0, which matches no constant, so getDescription returns "" until
     * setState is called.
     */
    public BleEvent() {
    }

    public BleEvent(int state) {
        this.state = state;
    }

    public BleEvent(int state, String deviceName) {
        this.state = state;
        this.deviceName = deviceName;
    }

    /**
     * Picks the text by the state code alone. Any code without a case, for example SCAN_NOT_FOUND
     * (3) or an unset state of 0, reaches default and returns the initial "".
     */
    public String getDescription() {
        String desc = "";
        switch (state) {
            case BleEvent.SCANING:
                desc = "正在搜索...";
                break;
            case BleEvent.SCAN_STOPED:
                desc = "停止搜索";
                break;
            case BleEvent.CONNECTING:
                desc = "正在连接...";
                break;
            case BleEvent.CONNECTED:
                desc = "CONNECTED ======";
                break;
            case BleEvent.DISCONNECTED:
                desc = "连接断开...";
                break;
            case BleEvent.BICI_CONNECTED:
                desc = "BiCi连接成功";
                break;
            case BleEvent.CONNECT_TIMEOUT:
                desc = "连接超时";
                break;
            case BleEvent.BINDING:
                desc = "正在绑定...";
                break;
            case BleEvent.BIND_SUCCESS:
                desc = "绑定成功";
                break;
            case BleEvent.BIND_FAILED_BY_SERVER:
                desc = "绑定失败（SERVER）";
                break;
            case BleEvent.BIND_FAILED_BY_BICI:
                desc = "绑定失败（BICI）";
                break;
            case BleEvent.UNBIND_FINISH:
                desc = "解绑成功";
                break;
            case BleEvent.RECONNECTING:
                desc = "正在重连...";
                break;
            case BleEvent.SERVICE_DISCOVERED:
                desc = "连接成功";
                break;
            default:
                break;
        }
        return desc;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

}
