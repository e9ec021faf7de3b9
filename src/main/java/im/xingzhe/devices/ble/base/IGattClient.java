/*
 * Adds a BluetoothDevice accessor to PeerDevice, plus int state and error codes; the shifts put
 * states from bit 0 and errors from bit 8 upward.
 */
package im.xingzhe.devices.ble.base;

import android.bluetooth.BluetoothDevice;

import im.xingzhe.devices.base.PeerDevice;

/**
 * BLE通信终端的抽象接口
 */
public interface IGattClient extends PeerDevice {

    /****************** 1 int 类型的解析.2 错误类型定义 *********/
    int STATE_SHIFT = 0;

    /**
     * Error codes are small numbers shifted left by this; for example ERROR_TIMEOUT is 2 << 8 =
     * 512 and ERROR_UNKNOWN is 18 << 8 = 4608, and code >> ERROR_SHIFT gives back 2 or 18.
     */
    int ERROR_SHIFT = 8;

    /**
     * service已经被发现
     */
    int STATE_SERVICES_DISCOVERED = 8;
    /**
     * 无错误
     */
    int ERROR_NONE = 0;
    /**
     * 操作超时
     */
    int ERROR_TIMEOUT = 2 << ERROR_SHIFT;
    /**
     * 蓝牙无法使用
     */
    int ERROR_BLUETOOTH = 1 << ERROR_SHIFT;
    /**
     * 没有找到指定设备
     */
    int ERROR_NOT_FOUND_DEVICE = 16 << ERROR_SHIFT;
    /**
     * 当前设备正忙
     */
    int ERROR_DEVICE_BUSY = 17 << ERROR_SHIFT;
    /**
     * 连接丢失
     */
    int ERROR_CONNECT_LOSE = 8 << ERROR_SHIFT;
    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = 18 << ERROR_SHIFT;


    BluetoothDevice getBluetoothDevice();
}
