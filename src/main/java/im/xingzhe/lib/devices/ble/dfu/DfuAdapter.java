/*
 * Asks a connected BLE device to switch into firmware-update mode by writing the UTF-8 bytes of
 * "DFU" to characteristic FFF1 of service FFF0, and tracks the attempt in the inherited DFU mode
 * state. enterDfuMode sets state 1 and then calls _enterDfuMode, which throws
 * IllegalStateException if the services are not discovered, the service or characteristic is
 * missing, or the write cannot be started. enterDfuMode catches that exception, logs it and sets
 * state 4. As the client's connection listener, the adapter sets state 2 while DFU is turning on,
 * once a connection change arrives with status 4.
 */
package im.xingzhe.lib.devices.ble.dfu;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.common.DeviceLogger;
import im.xingzhe.lib.devices.core.ble.IGattClient;
import im.xingzhe.lib.devices.core.dfu.AbsDfuAdapter;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@TargetApi(18)
public class DfuAdapter extends AbsDfuAdapter implements ConnectionListener {

    private final UUID DFU_SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    private final UUID DFU_WRITER = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    private final String TAG = "DfuAdapter";

    public DfuAdapter(Context context, IGattClient client) {
        super(context, client);
        // Registering here sends every later connection change of this client to
        // onConnectionStateChanged.
        client.registerConnectionListener(this);
    }


    /**
     * Debug logging is skipped when DeviceContext has no logger.
     */
    protected void d(String msg) {
        DeviceLogger logger = DeviceContext.getDeviceLogger();
        if (logger != null) {
            logger.d(TAG, msg);
        }
    }

    protected void e(Throwable e) {
        DeviceLogger logger = DeviceContext.getDeviceLogger();
        if (logger != null) {
            logger.e(TAG, e);
        }
    }

    /**
     * 进入升级模式（让手环进入 DFU 模式）
     */
    @Override
    public void enterDfuMode() {
        // If DFU is already on but services are not discovered yet, listeners are re-notified and
        // nothing is written to the device.
        if (isDfuOn() && !isServicesDiscovered()) {
            // 已处于 DFU 模式且服务未发现，只通知状态
            notifyDufStateChanged();
            return;
        }
        try {
            // State 1 is set before the write. If any IllegalStateException is thrown below, the
            // state falls back to 4 (off) and listeners are notified.
            setDfuModeState(1);
            _enterDfuMode();
        } catch (IllegalStateException e) {
            e(e);
            setDfuModeState(4);
        }
    }

    /**
     * 请求手环进入 DFU 模式
     */
    private void _enterDfuMode() {
        d("Try to enter dfu mode");
        if (!isServicesDiscovered()) {
            throw new IllegalStateException("not connected");
        }

        BluetoothGatt gatt = client.getBluetoothGatt();
        byte[] directive = null;
        try {
            directive = "DFU".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e(e);
        }
        if (directive == null) {
            throw new IllegalStateException("parse directive err");
        }
        // Each lookup below throws, so enterDfuMode always ends at state 4 if this device lacks
        // the FFF0 service or the FFF1 characteristic.
        BluetoothGattService service = gatt.getService(DFU_SERVICE);
        if (service == null) {
            throw new IllegalStateException("Not fount dfu service");
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(DFU_WRITER);
        if (characteristic == null) {
            throw new IllegalStateException("Not fount dfu characteristic");
        }
        characteristic.setValue(directive);
        // writeCharacteristic returns whether the write could be started, not whether the device
        // acknowledged it.
        boolean success = gatt.writeCharacteristic(characteristic);
        if (!success) {
            throw new IllegalStateException("Failed to write characteristic");
        }
    }

    private boolean isServicesDiscovered() {
        // Services count as discovered only when the client reports connection state exactly 8.
        return client.getConnectionState() == 8;
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int status, int newStatus) {
        // The status argument is compared with 4, not newStatus, and only while DFU is turning on.
        if (isDfuTurningOn() && status == 4) {
            setDfuModeState(2);
        }
    }
}
