/* Stand-in for FastBle's BleDevice (com.clj.fastble): a remote device by its Bluetooth device. */
package com.clj.fastble.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        try {
            return device == null ? null : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * With no device this gives "nullnull", unlike FastBle's getKey, which gives an empty string.
     */
    public String getKey() {
        return getName() + getMac();
    }
}
