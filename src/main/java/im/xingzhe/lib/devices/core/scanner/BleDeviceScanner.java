/*
 * Scans for Bluetooth LE devices through BluetoothLeScanner in balanced mode, optionally filtered
 * by the service UUIDs that getFilterUUIDS returns. The base startScan reaches this code through
 * doStartScan. Each result goes to handleDeviceForBle, which drops devices without a name or
 * address and throttles through shouldNotify before notifyScannedDevice queues them. stopScan
 * halts the radio scan before the base class clears the handler and posts onStopScan.
 */
package im.xingzhe.lib.devices.core.scanner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用来扫描BLE设备。
 *
 */
public class BleDeviceScanner extends AbstractDeviceScanner<ScannedDeviceResult<BluetoothDevice>> {

    private ScanCallback scanCallbackForHigherThan20;
    private BluetoothAdapter.LeScanCallback scanCallbackForLowerThan21;

    public BleDeviceScanner(Context context, ScannerCallback<ScannedDeviceResult<BluetoothDevice>> scannerCallback) {
        super(context, scannerCallback);
    }

    @SuppressLint("NewApi")
    private boolean startScanWithBluetooth() {
        // The adapter is null on hardware without Bluetooth; a missing or disabled adapter returns
        // false, so the base startScan reports failure and posts nothing.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            UUID[] filterUUIDS = getFilterUUIDS();
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                // Created once and reused, because stopScan must pass the same instance that the
                // scan was started with.
                if (scanCallbackForHigherThan20 == null) {
                    scanCallbackForHigherThan20 = new ScanCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void onBatchScanResults(List<ScanResult> results) {
                            // The loop ends early once release has nulled the callback or handler.
                            for (int i = 0; scannerCallback != null && scannerHandler != null && i < results.size(); i++) {
                                ScanResult scanResult = results.get(i);
                                BluetoothDevice device = scanResult.getDevice();
                                // A missing scan record becomes an empty array, so results never
                                // carry null bytes.
                                handleDeviceForBle(device, scanResult.getRssi(), scanResult.getScanRecord() != null ? scanResult.getScanRecord().getBytes() : new byte[0]);
                            }
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            // A failed scan goes through stopScan, which also resets the scanning
                            // flag and posts onStopScan.
                            stopScan();
                        }

                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void onScanResult(int callbackType, ScanResult result) {
                            BluetoothDevice device = result.getDevice();
                            handleDeviceForBle(device, result.getRssi(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                        }
                    };
                }


                List<ScanFilter> filterList = null;
                // Null leaves filterList null and the scan unfiltered; otherwise each UUID becomes
                // one service filter, and Android passes a result that matches any of them.
                if (filterUUIDS != null) {
                    // 设置要过滤的UUID
                    filterList = new ArrayList<>();
                    for (UUID uuid: filterUUIDS) {
                        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid))
                                .build();
                        filterList.add(filter);
                    }
                }
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                // Stopping first lets a repeated start reuse the same callback without the
                // already-started scan failure.
                leScanner.stopScan(scanCallbackForHigherThan20);
                leScanner.startScan(filterList, scanSettings, scanCallbackForHigherThan20);
            }
            // True means only that the scan was requested; later failures arrive through
            // onScanFailed.
            return leScanner != null;
        }
        return false;
    }


    @Override
    protected boolean doStartScan() {
        return startScanWithBluetooth();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            if (scanCallbackForHigherThan20 != null) {
                BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
                if (leScanner != null) leScanner.stopScan(scanCallbackForHigherThan20);
            } else if (scanCallbackForLowerThan21 != null) {
                adapter.stopLeScan(scanCallbackForLowerThan21);
            }
        }
        // Runs even when the adapter is off, so the flag resets and onStopScan is still posted.
        return super.stopScan();
    }

    /**
     * Hook for subclasses; null means no service UUID filtering.
     */
    protected UUID[] getFilterUUIDS() {
        return null;
    }

    protected void handleDeviceForBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        String name = device.getName();
        // Devices without an address or name are dropped before shouldNotify is reached, so they
        // neither record an address nor reset the shared notify time.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name) && shouldNotify(address)) {
            notifyScannedDevice(new ScannedDeviceResult<>(device, rssi, scanRecord));
        }
    }

    /**
     * 回收相关资源。
     */
    @Override
    public void release() {
        // Stops while the callback is still set, since stopScan needs that instance to halt the
        // radio scan.
        stopScan();
        scanCallbackForHigherThan20 = null;
        scanCallbackForLowerThan21 = null;
        super.release();
    }

}
