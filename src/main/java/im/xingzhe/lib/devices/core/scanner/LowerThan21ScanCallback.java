/*
 * Adapts the legacy BluetoothAdapter.LeScanCallback to BleDeviceScanner by passing each result to
 * handleDeviceForBle, so the same name, address and throttle checks apply.
 */
package im.xingzhe.lib.devices.core.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LowerThan21ScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleDeviceScanner owner;
    LowerThan21ScanCallback(final BleDeviceScanner scanner) {
        owner = scanner;
    }

    @Override
    public void onLeScan(final BluetoothDevice device,
                         final int rssi,
                         final byte[] scanRecord) {
        owner.handleDeviceForBle(device, rssi, scanRecord);
    }
}
