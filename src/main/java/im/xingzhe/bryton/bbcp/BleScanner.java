package im.xingzhe.bryton.bbcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.UUID;

/**
 * LE scan for a BBCP device. BBDevice scans by address to see the device back after its reset: the
 * first advertisement of that address is reported and the scan stops. The advertisement carries no
 * serial number or version that this code reads: the address stands as the serial number, the
 * version is 0 and the advertised name's bytes are the slave name.
 */
public class BleScanner {

    public interface ScanCallback {
        void onDeviceScanned(String deviceName, String serialNumber, int versionCode, byte[] slaveName);
    }

    private final BluetoothAdapter bluetoothAdapter;
    private ScanCallback callback;
    private String address;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (address != null && !address.equals(device.getAddress())) {
                return;
            }
            if (address != null) {
                stop();
            }
            String name = device.getName();
            callback.onDeviceScanned(name, device.getAddress(), 0, name != null ? name.getBytes() : new byte[0]);
        }
    };

    public BleScanner(BluetoothAdapter bluetoothAdapter, Context context) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * serviceUuids null scans for all devices; address null reports every device seen.
     */
    public void startScan(UUID[] serviceUuids, ScanCallback callback, String address) {
        if (scanning) return;
        this.callback = callback;
        this.address = address;
        scanning = true;
        bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
    }

    public void stop() {
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }
}
