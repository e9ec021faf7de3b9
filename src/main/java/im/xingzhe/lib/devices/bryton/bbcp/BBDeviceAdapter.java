/*
 * Scans for BLE devices with the legacy startLeScan API and hands each result to
 * ScanDeviceCallbacks through a local broadcast that its own receiver turns into onScanDevice
 * calls. When no target address is set, every advertisement is reported, with the name taken from
 * the device or parsed from the scan record. When an address is set, only that device is reported
 * and the scan is stopped. The mScanning flag pairs each receiver registration and scan start with
 * one unregistration and scan stop, so repeated starts or stops do nothing.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BBDeviceAdapter {
    private static final String TAG = "BBDeviceAdapter";
    private BluetoothAdapter mBluetoothAdapter;
    private String mAddress;
    private Context mContext;
    /**
     * True from a start call until stopScanDevice; while it is set, further start calls return at
     * once.
     */
    private boolean mScanning;
    private byte[] mScanRecord;
    /**
     * Replaced on every start; broadcasts received while it is null are dropped.
     */
    ScanDeviceCallbacks mCallbacks;
    private int mRssi;

    public interface ScanDeviceCallbacks {
        void onScanDevice(String address, String name, int rssi, byte[] scanRecord);
    }

    BBDeviceAdapter(BluetoothAdapter bluetoothAdapter, Context context) {
        mContext = context;
        mBluetoothAdapter = bluetoothAdapter;
    }

    private boolean isBLEEnabled() {
        return false;
    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Only a link that reaches the connected state triggers service discovery; the
                // result is handled in onServicesDiscovered.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // In address-less mode, a device is reported only if it offers the BBCP service
                // and is not named "DfuTarg". With an address set, every discovery result is
                // reported.
                if (mAddress == null && !gatt.getDevice().getName().equals("DfuTarg")) {
                    // 地址为空，则为扫描
                    if (gatt.getService(BbcpManager.BBCP_SERVICE_UUID) != null) {
                        sendUpdateBroadcast(gatt.getDevice().getAddress(),
                                gatt.getDevice().getName(), mRssi, mScanRecord);
                    }
                } else {
                    sendUpdateBroadcast(gatt.getDevice().getAddress(),
                            gatt.getDevice().getName(), mRssi, mScanRecord);
                }
            } else {
                Log.e(TAG, "Service discovery error: " + status);
            }
            // The link is dropped and closed after every discovery, successful or not, so each
            // GATT connection serves a single lookup.
            gatt.disconnect();
            gatt.close();
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name;
            // A null address accepts every device; otherwise only exact address matches pass.
            if (mAddress == null || device.getAddress().equals(mAddress)) {
                if (mAddress != null) {
                    sendUpdateBroadcast(mAddress,
                            device.getName(), rssi, scanRecord);
                    // Only the Bluetooth scan stops here. mScanning stays true and the receiver
                    // stays registered until stopScanDevice is called.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                } else {
                    // 广播扫描，解析服务和名称
                    parseUUIDs(scanRecord);
                    name = device.getName();
                    // A device with no cached name falls back to the Complete Local Name field of
                    // the advertisement, which may also be null.
                    if (name == null) name = parseLocalName(scanRecord);
                    sendUpdateBroadcast(device.getAddress(), name,
                            rssi, scanRecord);
                }
            }
        }
    };

    /**
     * Walks advertising structures laid out as [length][type][length-1 data bytes] and returns the
     * first type 9 field. Example: 05 09 42 69 6B 65 yields "Bike". Each byte is cast directly to
     * a char, so only ASCII names come through intact.
     */
    private String parseLocalName(byte[] advData) {
        int i = 0;
        // Stops when fewer than three bytes remain, which is too few for a length, a type and one
        // data byte.
        while (i < advData.length - 2) {
            int typeIndex = i + 1;
            int fieldLen = advData[i] & 0xFF;
            // A zero length byte marks the end of the significant data, since the rest of the
            // record is padding.
            if (fieldLen == 0) {
                break;
            }
            int fieldActualLen = fieldLen - 1;
            i = typeIndex + 1;
            int fieldType = advData[typeIndex];

            if (fieldType != 9) {
                // Skips the data of any other field type; fieldLen includes the type byte, hence
                // the minus one.
                i += fieldActualLen;
            } else {
                StringBuilder builder = new StringBuilder();
                // Also bounded by the array end, so a truncated name field returns whatever bytes
                // are present.
                while (fieldLen > 1 && i < advData.length) {
                    builder.append((char) advData[i]);
                    i++;
                    fieldLen--;
                }
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Collects service UUIDs from advertising fields of types 2 and 3 (16-bit lists) and types 6
     * and 7 (128-bit lists); fields of other types are skipped. A 16-bit value is placed into the
     * fixed 128-bit template below.
     */
    private List<UUID> parseUUIDs(byte[] advData) {
        List<UUID> result = new ArrayList<>();
        ByteBuffer buf;
        int i = 0;
        while (i < advData.length - 2) {
            int typeIndex = i + 1;
            int fieldLen = advData[i] & 0xFF;
            if (fieldLen == 0) {
                break;
            }

            i = typeIndex + 1;
            int fieldType = advData[typeIndex];
            long msb, lsb;
            switch (fieldType) {
                case 2:
                case 3:
                    while (fieldLen > 1 && i + 1 < advData.length) {
                        // The low byte comes first: bytes 34 12 give 0x1234, which becomes
                        // 454D1234-A122-058D-9B42-9D0F3772AF82.
                        int service = ((advData[i++] & 0xFF) + ((advData[i++] & 0xFF) << 8));
                        fieldLen -= 2;
                        result.add(UUID.fromString(String.format(
                                "454D%04x-A122-058D-9B42-9D0F3772AF82", service)));
                    }
                    break;
                case 6:
                case 7:
                    while (fieldLen >= 16) {
                        try {
                            // wrap sets the position to i, and the little-endian order reads the
                            // first 8 bytes as the low half. The i++ here plus the 15 added in
                            // finally move i on by exactly 16 for each UUID.
                            buf = ByteBuffer.wrap(advData, i++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            lsb = buf.getLong();
                            msb = buf.getLong();
                            result.add(new UUID(msb, lsb));
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(TAG, e.toString());
                            continue;
                        } finally {
                            i += 15;
                            fieldLen -= 16;
                        }
                    }
                    break;
                default:
                    i += fieldLen - 1;
                    break;
            }
        }
        return  result;
    }

    /**
     * setPackage limits the intent to this app, and LocalBroadcastManager delivers it in-process
     * to mReceiver, which is registered only while scanning.
     */
    private void sendUpdateBroadcast(String address, String name, int rssi, byte[] scanRecord) {
        Intent intent = new Intent("com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN");
        intent.putExtra("address", address);
        intent.putExtra("name", name);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);
        intent.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN");
        return intentFilter;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN".equals(intent.getAction())) {
                String address = intent.getStringExtra("address");
                String name = intent.getStringExtra("name");
                // A missing rssi extra reads as 0.
                int rssi = intent.getIntExtra("rssi", 0);
                byte[] raw = intent.getByteArrayExtra("scanRecord");
                if (mCallbacks != null) {
                    mCallbacks.onScanDevice(address, name, rssi, raw);
                }
            }
        }
    };

    /**
     * Starts a scan with no target address, so every advertising device is reported.
     */
    public void startScanDevice(ScanDeviceCallbacks callbacks) {
        if (mScanning) return;
        startScanDeviceWithAddress(new UUID[]{
                BbcpManager.BBCP_SERVICE_UUID, BbcpManager.BBCP_DATA_SERVICE_UUID}, callbacks, null);
    }

    void startScanDeviceWithAddress(UUID[] uuids, ScanDeviceCallbacks callbacks, String address) {
        if (mScanning) return;
        mAddress = address;
        // The receiver is registered before the scan starts, so no result is broadcast while the
        // receiver is missing.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, makeIntentFilter());
        mCallbacks = callbacks;
        mScanning = true;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void stopScanDevice() {
        if(mScanning) {
            // Runs only when a start call registered the receiver, which keeps registration and
            // unregistration paired.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
