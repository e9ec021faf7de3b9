/*
 * Describes a Bluetooth scan, connection or binding step as an int state code, with optional
 * device name and device, and turns the state into display text. The constants form separate
 * ranges for scanning, connection, binding and timeout; getDescription looks only at state, not
 * type. deviceName can only be set through the two-argument constructor, while device is only
 * reachable through its setter.
 */
package im.xingzhe.model.event;

import android.bluetooth.BluetoothDevice;

public class BleEvent {

    /** 连接--搜索状态 */
    public static final int SCANING = 1;
    public static final int SCAN_STOPED = 2;
    public static final int SCAN_NOT_FOUND = 3;


    /** 连接--连接状态 */
    public static final int CONNECTING = 11;
    public static final int CONNECTED = 12;
    public static final int DISCONNECTED = 13;
    public static final int SERVICE_DISCOVERED = 15;
    public static final int RECONNECTING = 16;
    public static final int BICI_CONNECTED = 31;

    /** 连接--绑定状态 */
    public static final int BINDING = 21;
    public static final int BIND_SUCCESS = 22;
    public static final int BIND_FAILED_BY_SERVER = 23;
    public static final int BIND_FAILED_BY_BICI = 24;
    public static final int UNBIND_FINISH = 25;

    public static final int CONNECT_TIMEOUT = 41;


    /**
     * Set only through setType and unrelated to the state constants; getDescription ignores it.
     */
    private int type;
    private int state;
    private String deviceName;
    private BluetoothDevice device;

    /**
     * Leaves state at 0, which matches no constant, so getDescription returns an empty string.
     */
    public BleEvent(){

    }

    public BleEvent(int state) {
        this.state = state;
    }

    public BleEvent(int state, String name) {
        this.state = state;
        this.deviceName = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public String getDescription(){

        // States without a case, such as SCAN_NOT_FOUND or 0, fall through to the empty string
        // below.
        switch (state) {
            case SCANING:
                return "正在搜索...";
            case SCAN_STOPED:
                return "停止搜索";
            case CONNECTING:
                return "正在连接...";
            case RECONNECTING:
                return "正在重连...";
            case CONNECTED:
                return "CONNECTED ======";
            case DISCONNECTED:
                return "连接断开...";
            case BINDING:
                return "正在绑定...";
            case BIND_SUCCESS:
                return "绑定成功";
            case BIND_FAILED_BY_SERVER:
                return "绑定失败（SERVER）";
            case BIND_FAILED_BY_BICI:
                return "绑定失败（BICI）";
            case UNBIND_FINISH:
                return "解绑成功";
            case CONNECT_TIMEOUT:
                return "连接超时";
            case BICI_CONNECTED:
                return "BiCi连接成功";
            case SERVICE_DISCOVERED:
                return "连接成功";
        }

        return "";
    }
}
