/*
 * Runs BLE scans on both API levels. On Lollipop and later it drives a BluetoothLeScanner through
 * a ScanCallback that passes each result on to the caller's LeScanCallback. On older versions it
 * hands that callback straight to BluetoothAdapter.startLeScan. A ScanHandler on the main looper
 * carries the optional stop timeout and posts the start and stop notices, so onStartLeScan and
 * onStopLeScan run on the main thread. Call setLeScanCallback before scan and pair each scan with
 * stop; release clears every reference, so it must be the last call.
 */
package im.xingzhe.devices.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.SystemClock;

import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @see BluetoothAdapter
 */
@TargetApi(18)
public class BleDeviceScanner {

    private final String TAG = "BleDeviceScanner";

    /**
     * Message codes for ScanHandler: only ACTION_STOP_SCAN_DELAY does work, while the ON_ codes
     * just pass notices to mBleScanCallback.
     */
    static final int ACTION_STOP_SCAN_DELAY = 0x1;
    static final int ON_STOP_SCAN = 0x11;
    static final int ON_START_SCAN = 0x12;
    static final int ON_LE_SCAN = 0x13;

    Context mAppContext;

    BluetoothManager mBluetoothManager;

    BluetoothAdapter mBluetoothAdapter;

    /**
     * Created on the first Lollipop scan and then reused, so stopScan before each restart and in
     * stop refers to the same registered callback.
     */
    ScanCallback mScanCallback;

    /**
     * Read on every result and every handler message, so replacing it during a scan sends later
     * results to the new listener.
     */
    LeScanCallback mBleScanCallback;

    ScanHandler mScanHandler;


    public BleDeviceScanner(Context context) {
        this.mAppContext = context;
        init();
    }

    private void init() {
        this.mBluetoothManager = (BluetoothManager)
                mAppContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without the Bluetooth service the adapter stays null, and stop then returns early.
        this.mBluetoothAdapter = (mBluetoothManager != null) ?
                mBluetoothManager.getAdapter() : null;
        // The handler keeps a back reference to this scanner, which release clears.
        this.mScanHandler = new ScanHandler(this);
    }

    /**
     *  无限期扫描，建议 调用后在 超时 或 发现了设备之后 停止扫描。
     *
     * @param serviceUUIDs 设定蓝牙设备类型的uuid，尤其重要
     *
     * @return true if scanning has been started
     */
    public boolean scan(final UUID[] serviceUUIDs) {
        boolean status = false;
        // 防止重复扫描
        removeAllPendingMessages();
       // Lollipop and later scan through BluetoothLeScanner with filters and settings; older
       // versions use the adapter call with the caller's callback directly.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           // getBluetoothLeScanner can return null while Bluetooth is off; then nothing starts and
           // status stays false.
           BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
           if (scanner != null) {
               if (mScanCallback == null) {
                   mScanCallback = new ScanCallback() {
                       @Override
                       public void onScanFailed(int errorCode) {
                           // A failed scan is turned into stop only when a listener exists; stop
                           // then posts ON_STOP_SCAN, so the listener hears onStopLeScan.
                           if (mBleScanCallback != null) {
                               stop();
                           }
                       }

                       @Override
                       @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                       public void onScanResult(int callbackType, ScanResult result) {
                           if (mBleScanCallback != null) {
                               // Unpacks ScanResult into the older (device, rssi, raw record)
                               // shape; a missing scan record becomes null.
                               mBleScanCallback.onLeScan(
                                       result.getDevice(),
                                       result.getRssi(),
                                       result.getScanRecord() != null ?
                                               result.getScanRecord().getBytes() : null
                               );
                           }
                       }

                       @Override
                       @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                       public void onBatchScanResults(List<ScanResult> results) {
                           // The listener is checked again on each pass, so if it is cleared
                           // partway through a batch the remaining results are dropped.
                           for (int i = 0; ( mBleScanCallback != null && i <  results.size()); i++) {
                               ScanResult result = results.get(i);
                               mBleScanCallback.onLeScan(
                                       result.getDevice(),
                                       result.getRssi(),
                                       result.getScanRecord() != null ?
                                               result.getScanRecord().getBytes() : null
                               );
                           }
                       }
                   };
               }

               // A null UUID array leaves filters null, which matches all devices. Otherwise each
               // UUID gets its own filter, and a device matching any one of them is reported.
               List<ScanFilter> filters = null;
               if (serviceUUIDs != null) {
                   filters = new ArrayList<ScanFilter>();
                   for (UUID uuid : serviceUUIDs) {
                       ScanFilter scanFilter = new ScanFilter.Builder()
                               .setServiceUuid(new ParcelUuid(uuid)).build();
                       filters.add(scanFilter);
                   }
               }

               ScanSettings scanSettings = new ScanSettings.Builder()
                       .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                       .build();
               // Stopping the same callback first lets a repeated scan restart instead of being
               // rejected as already started.
               scanner.stopScan(mScanCallback);
               scanner.startScan(filters, scanSettings, mScanCallback);
           }
           // Success means startScan was called; a failure that comes later arrives through
           // onScanFailed.
           status = (scanner != null);

       } else {
           // mBleScanCallback is registered directly here, so stop must pass the same instance to
           // stopLeScan.
           status = mBluetoothAdapter.startLeScan(serviceUUIDs, mBleScanCallback);
       }

        if (status) {
            // The start notice is posted rather than called directly, so onStartLeScan runs later
            // on the main thread.
            mScanHandler.sendMessage(mScanHandler.obtainMessage(ON_START_SCAN, this));
        }
        Log.d(TAG, String.format("start scan %d",
                SystemClock.uptimeMillis() ));
        return status;
    }

    /**
     * 扫描方法
     *
     * @param serviceUUIDs
     * @param peroid       超时时间 ms
     * @return true if the adapter and feature are available and scanning has been started
     */
    public boolean scan(final UUID[] serviceUUIDs, final int peroid) {
        boolean status = scan(serviceUUIDs);
        if (status) {
            // Only the newest timeout is kept pending; for example scan(uuids, 10000) stops the
            // scan ten seconds later unless stop is called first.
            mScanHandler.removeMessages(ACTION_STOP_SCAN_DELAY);
            mScanHandler.sendEmptyMessageDelayed(ACTION_STOP_SCAN_DELAY, peroid);
        }
        return status;
    }

    private void removeAllPendingMessages() {
        if (mScanHandler != null) {
            // A null token removes every pending message, including the timeout and any start or
            // stop notice not yet delivered.
            mScanHandler.removeCallbacksAndMessages(null);
        }
    }

    public void stop() {
        // With Bluetooth off or absent nothing is stopped and no ON_STOP_SCAN is posted, so the
        // listener gets no onStopLeScan in that case.
        if (mScanHandler == null
                || mBluetoothManager == null
                || mBluetoothAdapter == null
                || !mBluetoothAdapter.isEnabled()) {
            return;
        }
        // Clearing pending messages first cancels the timeout so it cannot trigger a second stop.
        removeAllPendingMessages();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        } else {
            mBluetoothAdapter.stopLeScan(mBleScanCallback);
        }
        mScanHandler.sendMessage(mScanHandler.obtainMessage(ON_STOP_SCAN, this));
        Log.d(TAG, String.format("stop scan %d",
                SystemClock.uptimeMillis()));
    }


    public void setLeScanCallback(LeScanCallback callback) {
        this.mBleScanCallback = callback;
    }

    public void release() {
        // stop runs while the references are still set; after release mScanHandler is null.
        stop();
        removeAllPendingMessages();
        mAppContext = null;
        mBluetoothManager = null;
        mBluetoothAdapter = null;
        mBleScanCallback = null;
        mScanCallback = null;
        // Pending messages are removed above before the back reference is cleared, so no queued
        // message reaches the handler with a null scanner.
        mScanHandler.scanner = null;
        mScanHandler = null;
    }

    /**
     * Extends the platform callback so the same object can be passed to startLeScan before
     * Lollipop, and adds start and stop notices.
     */
    public interface LeScanCallback extends BluetoothAdapter.LeScanCallback {
        @Override
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onStartLeScan();
        void onStopLeScan();
    }

    /**
     * Static, so it reaches the scanner only through its field, which release clears.
     */
    static class ScanHandler extends Handler {
        BleDeviceScanner scanner;
        public ScanHandler(BleDeviceScanner scanner) {
            // Bound to the main looper whatever thread created the scanner.
            super(Looper.getMainLooper());
            this.scanner = scanner;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_STOP_SCAN_DELAY:
                    // The timeout path behaves exactly like a manual stop, including the
                    // ON_STOP_SCAN notice.
                    scanner.stop();
                    break;
                case ON_START_SCAN:
                    if (scanner.mBleScanCallback != null) {
                        scanner.mBleScanCallback.onStartLeScan();
                    }
                    break;
                case ON_STOP_SCAN:
                    if (scanner.mBleScanCallback != null) {
                        scanner.mBleScanCallback.onStopLeScan();
                    }
                    break;
            }

        }
    }
}
