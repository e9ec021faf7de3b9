/*
 * Adapts the BLE scanner so callers receive SmartDevice objects instead of raw scan results. The
 * caller's callback is wrapped in ScannerCallbackWrapper. For each device, the wrapper applies an
 * optional name filter, fetches the provider's SmartDevice for that address or creates one, then
 * fills in name, address, signal strength and scan record and forwards it. Start and stop events
 * pass straight through to the caller.
 */
package im.xingzhe.lib.devices.core.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

/**
 * Scanner for smart devices.
 *
 */
public class BleSmartDeviceScanner extends BleDeviceScanner {

    /**
     * Stored from the constructors; -1 when no type is given.
     */
    private int deviceType;

    public BleSmartDeviceScanner(Context applicationContext, ScannerCallback<SmartDevice> callback, DeviceProvider deviceProvider, int type) {
        super(applicationContext, new ScannerCallbackWrapper(callback, deviceProvider));
        this.deviceType = type;
    }

    public BleSmartDeviceScanner(Context applicationContext, ScannerCallback<SmartDevice> callback, DeviceProvider deviceProvider) {
        this(applicationContext, callback, deviceProvider, -1);
    }

    @Override
    protected UUID[] getFilterUUIDS() {
        // Null keeps the scan unfiltered by service UUID.
        return null;
    }


    /**
     * @param nameFiltering Only devices whose lower-case name contains one of these filters will be processed, others will be ignored.
     */
    public BleSmartDeviceScanner(Context applicationContext, ScannerCallback<SmartDevice> callback, DeviceProvider deviceProvider, int type, String... nameFiltering) {
        // Calling with no names leaves an empty array, which accepts every device.
        super(applicationContext, new ScannerCallbackWrapper(callback, deviceProvider, nameFiltering));
        this.deviceType = type;
    }

    private static class ScannerCallbackWrapper implements ScannerCallback<ScannedDeviceResult<BluetoothDevice>> {

        /**
         * Weak references keep the wrapper from holding the caller's objects alive; once either is
         * collected, events stop silently, so the caller must keep them referenced.
         */
        private WeakReference<ScannerCallback<SmartDevice>> callbackRef;
        private WeakReference<DeviceProvider> deviceProviderRef;
        private String[] nameFiltering = new String[0];

        public ScannerCallbackWrapper(ScannerCallback<SmartDevice> scannerCallback, DeviceProvider deviceProvider) {
            this.callbackRef = new WeakReference<>(scannerCallback);
            this.deviceProviderRef = new WeakReference<>(deviceProvider);
        }

        public ScannerCallbackWrapper(ScannerCallback<SmartDevice> callback, DeviceProvider deviceProvider, String[] nameFiltering) {
            this.callbackRef = new WeakReference<>(callback);
            this.deviceProviderRef = new WeakReference<>(deviceProvider);
            this.nameFiltering = nameFiltering;
        }

        private boolean isNameValid(String name) {
            if (nameFiltering.length == 0) return true;
            for (String filter : nameFiltering) {
                // Only the device name is lower-cased, so filters must be lower-case to match:
                // "sensor" matches "Sensor-X", while "SENSOR" matches nothing.
                if (name.toLowerCase(Locale.ROOT).contains(filter)) return true;
            }
            return false;
        }

        @Override
        public void onStartScan() {
            // Start and stop are forwarded only while the caller's callback is still reachable.
            ScannerCallback<SmartDevice> callback = callbackRef.get();
            if (callback != null) {
                callback.onStartScan();
            }
        }

        @Override
        public void onStopScan() {
            ScannerCallback<SmartDevice> callback = callbackRef.get();
            if (callback != null) {
                callback.onStopScan();
            }
        }

        @Override
        public void onDevice(ScannedDeviceResult<BluetoothDevice> deviceWrapper) {
            DeviceProvider deviceProvider = deviceProviderRef.get();
            ScannerCallback<SmartDevice> callback = callbackRef.get();
            // Both the provider and the callback must still be reachable, or the device is
            // dropped.
            if (deviceProvider != null && callback != null) {
                BluetoothDevice device = deviceWrapper.getDevice();
                String address = device.getAddress();
                String name = device.getName();
                if (!isNameValid(name)) {
                    // filter
                    return;
                }
                // Reusing the provider's object for a known address means repeated sightings
                // update one instance instead of creating new ones.
                SmartDevice smartDevice = deviceProvider.getDeviceByAddress(address);
                if (smartDevice == null) {
                    smartDevice = deviceProvider.create();
                }
                smartDevice.setName(name);
                smartDevice.setAddress(address);
                smartDevice.setRssi(deviceWrapper.getRssi());
                smartDevice.setScanRecord(deviceWrapper.getScanRecord());
                smartDevice.setProtocol(1);
                callback.onDevice(smartDevice);
            }
        }
    }

}
