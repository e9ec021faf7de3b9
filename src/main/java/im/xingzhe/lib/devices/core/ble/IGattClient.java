/*
 * Common view of a BLE peer: it exposes the Android device and GATT handle, plus the shared state
 * and error codes.
 */
package im.xingzhe.lib.devices.core.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import im.xingzhe.lib.devices.api.PeerDevice;

public interface IGattClient extends PeerDevice{

    int STATE_SHIFT = 0;
    int STATE_SERVICES_DISCOVERED = 8;
    int STATE_SERVICES_DISCOVERING = 9;

    int ERROR_SHIFT = 8;
    int ERROR_NONE = 0;
    /**
     * Error codes sit at bit 8 and above so they don't clash with state codes in the low byte. For
     * example, 0x01 << 8 = 256 and 0x13 << 8 = 4864.
     */
    int ERROR_BLUETOOTH = (0X01 << ERROR_SHIFT);
    int ERROR_TIMEOUT = (0X02 << ERROR_SHIFT);
    int ERROR_CONNECT_LOSE = (0X08 << ERROR_SHIFT);
    /**
     * 设备未找到
     */
    int ERROR_NOT_FOUND_DEVICE = (0X10 << ERROR_SHIFT);
    int ERROR_DEVICE_BUSY = (0X11 << ERROR_SHIFT);
    /**
     * 服务发现失败
     */
    int ERROR_SERVICE_DISCOVERY_FAILED = (0X13 << ERROR_SHIFT);

    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = (0X12 << ERROR_SHIFT);

    BluetoothDevice getBluetoothDevice();
    BluetoothGatt getBluetoothGatt();
}
