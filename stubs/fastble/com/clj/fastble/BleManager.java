/* Stand-in for FastBle's BleManager (com.clj.fastble), which no registry here serves: connects to a
 * BLE device by address through Android's GATT API, discovers its services, reads and writes
 * characteristics and disconnects, reporting each step on the main thread. */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private BluetoothAdapter adapter;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (context != null || app == null) return;
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not available or bad address"));
            return null;
        }
        return connect(new BleDevice(adapter.getRemoteDevice(mac)), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        synchronized (connections) {
            connections.put(bleDevice.getMac(), connection);
        }
        try {
            connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            connection.gatt = null;
        }
        if (connection.gatt == null) {
            remove(bleDevice);
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"));
        }
        return connection.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection c = get(bleDevice);
        return c != null && c.connected;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection c = get(bleDevice);
        if (c == null || c.gatt == null) return;
        c.active = true;
        c.gatt.disconnect();
    }

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        Connection c = get(bleDevice);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, characteristicUuid);
        if (ch == null || (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
            return;
        }
        c.readCallbacks.put(ch.getUuid(), callback);
        if (!c.gatt.readCharacteristic(ch)) {
            c.readCallbacks.remove(ch.getUuid());
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt readCharacteristic fail"));
        }
    }

    @SuppressWarnings("deprecation")
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection c = get(bleDevice);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, characteristicUuid);
        if (data == null || ch == null || (ch.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        c.writeCallbacks.put(ch.getUuid(), callback);
        ch.setValue(data);
        if (!c.gatt.writeCharacteristic(ch)) {
            c.writeCallbacks.remove(ch.getUuid());
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
        }
    }

    private Connection get(BleDevice bleDevice) {
        if (bleDevice == null) return null;
        synchronized (connections) {
            return connections.get(bleDevice.getMac());
        }
    }

    private void remove(BleDevice bleDevice) {
        synchronized (connections) {
            connections.remove(bleDevice.getMac());
        }
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleReadCallback> readCallbacks = new HashMap<>();
        final Map<UUID, BleWriteCallback> writeCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean active;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String service, String characteristic) {
            if (gatt == null || !connected) return null;
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                main.post(() -> {
                    if (!g.discoverServices()) fail(g, status);
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean was = connected;
                connected = false;
                remove(device);
                g.close();
                main.post(() -> {
                    if (was) callback.onDisConnected(active, device, g, status);
                    else callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                });
            }
        }

        private void fail(BluetoothGatt g, int status) {
            g.disconnect();
            g.close();
            remove(device);
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(device, g, status);
                } else {
                    fail(g, status);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleReadCallback cb = readCallbacks.remove(ch.getUuid());
            final byte[] value = ch.getValue();
            if (cb == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onReadSuccess(value);
                else cb.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read status " + status));
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleWriteCallback cb = writeCallbacks.remove(ch.getUuid());
            final byte[] value = ch.getValue();
            if (cb == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(1, 1, value);
                else cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status));
            });
        }
    }
}
