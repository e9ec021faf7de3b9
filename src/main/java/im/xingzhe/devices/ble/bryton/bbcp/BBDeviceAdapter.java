/*
 * Scans for Bluetooth LE devices and relays each result to a caller through a local broadcast.
 * Starting a scan registers a receiver for the scan action, stores the callbacks and starts an LE
 * scan. Each scan result is turned into a broadcast intent holding address, name, RSSI and raw
 * advertisement bytes, and the receiver unpacks it and calls onScanDevice. With a target address
 * set, only that device is reported and the LE scan is stopped after the first match; without one,
 * every device is reported and a missing name is read from the advertisement data. A GATT callback
 * reports a device after service discovery, then disconnects and closes the connection.
 */
package im.xingzhe.devices.ble.bryton.bbcp;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BBDeviceAdapter {
    private static final String TAG = "BBDeviceAdapter";
    private Context mContext;

    /**
     * RSSI and scan record attached to the broadcasts sent from the GATT callback.
     */
    private byte[] mScanRecord;
    /**
     * Null means report every scanned device; a non-null value limits results to that one address.
     */
    private String mAddress;
    private int mRssi;
    public interface ScanDeviceCallbacks {
        void onScanDevice(String address, String name, int rssi, byte[] data);
    }

    ScanDeviceCallbacks mCallbacks;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Guards against starting twice and makes stopScanDevice a no-op when no scan is running.
     */
    private boolean mScanning;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only on a connected state; other state changes are ignored
            // here.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Without a target address, a device is reported only if it is named "DfuTarg" or
                // exposes the BBCP service; with a target address, any successful discovery is
                // reported.
                if (mAddress == null) {
                    if (gatt.getDevice().getName().equals("DfuTarg")) {
                        // DFU target
                        sendUpdateBroadcast(gatt.getDevice().getAddress(), gatt.getDevice().getName(), mRssi, mScanRecord);
                    }
                    else {
                        // Check if service exists
                        BluetoothGattService service = gatt.getService(BbcpManager.BBCP_SERVICE_UUID);
                        if (service != null) {
                            sendUpdateBroadcast(gatt.getDevice().getAddress(), gatt.getDevice().getName(), mRssi, mScanRecord);
                        }
                    }
                } else {
                    sendUpdateBroadcast(gatt.getDevice().getAddress(), gatt.getDevice().getName(), mRssi, mScanRecord);
                }
            } else {
                Log.e(TAG, "Service discovery error: " + status);
            }
            // Runs for both success and failure, so the connection is always released once
            // discovery finishes.
            gatt.disconnect();
            gatt.close();
        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results from other devices are dropped when filtering by address.
            if (mAddress != null && !device.getAddress().equals(mAddress))
                return;
            if (mAddress != null) {
                sendUpdateBroadcast(mAddress, device.getName(), rssi, scanRecord);
                // Stops the LE scan after the first match.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);

            } else {
                // The returned list is not kept; only the side of parsing runs here.
                parseUUIDs(scanRecord);
                String localName = device.getName();
                // Falls back to the Complete Local Name in the advertisement when the system has
                // no name for the device.
                if (localName == null) {
                    localName = parseLocalName(scanRecord);
                }
                sendUpdateBroadcast(device.getAddress(), localName, rssi, scanRecord);
            }
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the scan action is handled, matching the single action in makeIntentFilter.
            if (BLE_DEVICE_BROADCAST_SCAN.equals(action)) {
                String address = intent.getStringExtra("address");
                String name =  intent.getStringExtra("name");
                // A missing RSSI extra reads as 0.
                int rssi = intent.getIntExtra("rssi", 0);
                byte[] data = intent.getByteArrayExtra("scanRecord");
                if (mCallbacks != null)
                    mCallbacks.onScanDevice(address, name, rssi, data);
            }
        }
    };
    static final String BLE_DEVICE_BROADCAST_SCAN = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN";

    /**
     * Package-private; the adapter and context are supplied by the caller and kept for the
     * lifetime of this object.
     */
    BBDeviceAdapter(BluetoothAdapter bluetoothAdapter, Context context) {
        mContext = context;
        mBluetoothAdapter = bluetoothAdapter;
    }

    public void startScanDevice(ScanDeviceCallbacks callbacks) {
        if (mScanning)
            return;
        UUID[] serviceUuids = {BbcpManager.BBCP_SERVICE_UUID, BbcpManager.BBCP_DATA_SERVICE_UUID};
        // Passing null as the address selects unfiltered scanning.
        startScanDeviceWithAddress(serviceUuids, callbacks, null);
    }
    void startScanDeviceWithAddress(UUID[] serviceUuids, ScanDeviceCallbacks callbacks, String address) {
        if (mScanning)
            return;
        mAddress = address;

        // The receiver is registered before the scan starts, since LocalBroadcastManager only
        // delivers to receivers registered at send time and early results would otherwise be lost.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, makeIntentFilter());
        mCallbacks = callbacks;
        mScanning = true;

        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void stopScanDevice() {
        if (mScanning) {
            // Unregisters the receiver before stopping the scan.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BLE_DEVICE_BROADCAST_SCAN);
        return intentFilter;
    }

    private boolean isBLEEnabled() {
        return false;
    }

    /**
     * Going through LocalBroadcastManager delivers the result on the main thread instead of the
     * Bluetooth callback thread.
     */
    private void sendUpdateBroadcast(String address, String name, int rssi, byte[] scanRecord) {
        final Intent intent = new Intent(BLE_DEVICE_BROADCAST_SCAN);
        intent.putExtra("address", address);
        intent.putExtra("name", name);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Searches the Advertisement for the Complete Local Name
     * data type.
     * @return The name of the device, if found in the Advertising packet, else
     * null
     */
    private String parseLocalName(byte[] advData) {
        String deviceName = null;
        int index = 0;
        while (index < advData.length - 2) {
            // Each advertising structure is a length byte, then a type byte, then length minus one
            // data bytes; masking reads the length as 0–255.
            int len = advData[index++] & 0xFF;
            // A zero length marks the end of the significant data, and a length past the buffer
            // end stops parsing rather than reading out of range.
            if (len == 0) break;
            if (len > advData.length - index) break;

            int type = advData[index++];
            switch (type) {
                // For the bytes 05 09 'B' 'i' 'k' 'e', len is 5 and the loop copies four bytes,
                // giving "Bike".
                case 9:
                    StringBuilder name = new StringBuilder();
                    while (len > 1) {
                        name.append((char)advData[index++]);
                        len--;
                    }
                    deviceName = name.toString();
                    break;
                default:
                    // Skips the data bytes of any other structure type.
                    index += len - 1;
                    break;
            }
            // Check name
            if (deviceName != null)
                break;
        }

        return deviceName;
    }

    /**
     * Searches the Advertisement for the partial and complete lists of
     * 16-bit and 128-bit Service UUIDs. If none of them appear in
     * advertisement data, returns an empty list
     * @return    A list of Service UUIDs
     */
    private List<UUID> parseUUIDs(byte[] advData) {
        List<UUID> uuids = new ArrayList<UUID>();

        int index = 0;
        while (index < advData.length - 2) {
            // Same length-type-data layout as parseLocalName; end records where this structure
            // ends so index can be reset after any case.
            int len = advData[index++] & 0xFF;
            if (len == 0) break;
            if (len > advData.length - index) break;
            int end = index + len;

            int type = advData[index++];
            switch (type) {
                case 2:
                case 3:
                    // A length of 5 (type byte plus four data bytes) counts down 5, 3, 1 and so
                    // reads two 16-bit values.
                    while(len > 2) {
                        // The two bytes are little-endian, so 0D 18 gives 0x180D, which is then
                        // formatted into the fixed UUID template.
                        int uuid16 = advData[index++] & 0xFF;
                        uuid16 += ((advData[index++] & 0xFF) << 8);
                        len -= 2;
                        uuids.add(UUID.fromString(String
                                .format("454D%04x-A122-058D-9B42-9D0F3772AF82",
                                        uuid16)));
                    }
                    break;
                case 6:
                case 7:
                    // Each pass reads 16 bytes as two little-endian longs; the index++ in wrap
                    // plus the 15 added in finally move the offset exactly 16 bytes.
                    while (len > 16) {
                        try {
                            // extract the most significant bits from the uuid
                            ByteBuffer buffer = ByteBuffer.wrap(advData, index++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            long mostSignificantBit = buffer.getLong();
                            long leastSignificantBit = buffer.getLong();
                            uuids.add(new UUID(leastSignificantBit, mostSignificantBit));
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(TAG, e.toString());
                        } finally {
                            // move the offset to read the next uuid
                            index += 15;
                            len -= 16;
                        }
                    }
                    break;

                default:
                    index += len - 1;
                    break;
            }
            // Realigns to the next structure even if a case consumed fewer or more bytes than the
            // stated length.
            index = end;
        }
        return uuids;
    }

}
