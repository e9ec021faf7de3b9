/*
 * Scans for nearby sensors over BLE and ANT+ at the same time, optionally limited to one device
 * type, and reports each found device to a ScannerCallback on the main thread. startScan creates a
 * main-looper ScanHandler and starts a BLE scan. On API 21+ that scan uses BluetoothLeScanner with
 * service UUID filters, and on older APIs startLeScan. startScan then queues creation of an ANT+
 * MultiDeviceSearch on a private "ant-scan" HandlerThread, resets the seen-address list and
 * schedules an automatic stop 60 seconds later. Results from both radios pass through shouldNotify
 * for de-duplication, become Device objects in createDevice and are posted as ACTION_DEVICE
 * messages. setCallback must run before startScan, because ScanHandler calls mCallback without a
 * null check. release stops everything, quits the ANT+ thread and drops all references.
 */
package im.xingzhe.devices.base;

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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.devices.common.DeviceInfo;
import im.xingzhe.devices.utils.BleUtils;
import im.xingzhe.devices.utils.CommonUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

/**
 * ble & ant device scanner
 */
public class DeviceScanner {

    /**
     * Receives onStartScan, onStopScan and onDevice through ScanHandler messages, so every method
     * runs on the main looper thread.
     */
    public interface ScannerCallback {
        void onStartScan();
        void onStopScan();
        void onDevice(Device device);
    }

    private static final String TAG = "DeviceScanner";

    // message
    static final int ON_STOP_SCAN = 17;
    /**
     * Codes handled by ScanHandler.handleMessage. ACTION_STOP_SCAN_DELAY is sent 60 s after a
     * successful start and simply calls stopScan.
     */
    static final int ON_START_SCAN = 18;
    static final int ACTION_STOP_SCAN_DELAY = 19;
    static final int ACTION_DEVICE = 20;

    /**
     * Minimum gap in milliseconds, used by shouldNotify, before a device that was already reported
     * is reported again.
     */
    private final int SCAN_INTERVAL = 500;

    private Context mAppContext;
    /**
     * Each flag holds the result of the last start attempt for its radio and is cleared by
     * stopScan. isScanning is true if either flag is set.
     */
    private boolean mIsScanningForBle;
    private boolean mIsScanningForAntPlus;

    /**
     * -1 means any type. With 2 or 3, BLE scans filter on the cadence or heart rate service and
     * ANT+ searches only that type. With any other value BLE scans without a filter and ANT+ is
     * not started.
     */
    private int mDeviceType = -1;

    private ScannerCallback mCallback;
    /**
     * Both scan callbacks are created lazily and then reused, so stopScan can pass the same
     * instance that started the scan.
     */
    private BluetoothAdapter.LeScanCallback mScanCallbackForLowerThan21;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback mScanCallbackForHigherThan20;
    private ScanHandler mScanHandler;
    private ANTPlusScanAdapter mAntPlusDeviceCallback;
    /**
     * Assigned on the ant-scan thread when mAntPlusSearchTask runs, but read and cleared by
     * stopScan and release on the caller's thread.
     */
    private MultiDeviceSearch mAntPlusScanner;
    private Handler mAntPlusHandler;

    /**
     * Kept so stopScan can cancel the search creation if it has not run yet.
     */
    private Runnable mAntPlusSearchTask;

    /**
     * Addresses already reported during the current scan, guarded by synchronized(this) and
     * cleared on every successful startScan. mLastMillis is the uptime of the most recent report
     * for any address.
     */
    private List<String> mAddressKeys;
    private long mLastMillis;


    public DeviceScanner(Context context) {
        // Type -1 scans for every supported type.
        this(context, -1);
    }

    public DeviceScanner(Context context, int deviceType) {
        mAppContext = context;
        mDeviceType = deviceType;
    }


    /**
     * Drops everything queued on ScanHandler: an undelivered ON_START_SCAN, the delayed auto-stop
     * and any device reports not yet handed to the callback.
     */
    private void removeAllPendingMessages() {
        if (mScanHandler != null) {
            mScanHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the Device implementation from DeviceContext if it supplies one, and otherwise falls
     * back to DeviceInfo.
     */
    private Device createDevice(String address, String name, int type, int rssi, int protocol) {
        Device device = DeviceContext.createDevice();
        if (device == null) {
            device = new DeviceInfo();
        }
        device.setName(name);
        device.setAddress(address);
        device.setRssi(rssi);
        device.setType(type);
        device.setProtocol(protocol);
        return device;
    }

    /**
     * Returns true only if BleUtils.checkBluetooth passes and a scan was actually started. On API
     * 21+ that means a BluetoothLeScanner was available; on older APIs it is the result of
     * startLeScan.
     */
    private boolean startScanWithBluetooth() {
        boolean result = false;
        if (BleUtils.checkBluetooth(mAppContext)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            removeAllPendingMessages();
            // Stays null for type -1 and for any type other than 2 or 3, so every advertiser is
            // scanned and handleDeviceForBle does the type filtering.
            UUID[] mUUIDs = null;
            switch (mDeviceType) {
                case 2:
                    // cadence
                    mUUIDs = new UUID[]{UUID.fromString(BLEAttributes.BLE_CADENCE_SERVICE)};
                    break;
                case 3:
                    // heart rate
                    mUUIDs = new UUID[]{UUID.fromString(BLEAttributes.BLE_HEART_RATE_SERVICE)};
                    break;
            }
            removeAllPendingMessages();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
                if (bleScanner != null) {
                    if (mScanCallbackForHigherThan20 == null) {
                        mScanCallbackForHigherThan20 = new ScanCallback() {
                            @Override
                            public void onScanFailed(int errorCode) {
                                if (mCallback != null) {
                                    stopScan();
                                }
                            }

                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onScanResult(int callbackType, ScanResult result) {
                                BluetoothDevice device = result.getDevice();
                                // A missing scan record is replaced by an empty array, so
                                // BleUtils.getDeviceType always receives a non-null array.
                                handleDeviceForBle(device, result.getRssi(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                            }

                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onBatchScanResults(List<ScanResult> results) {
                                // The loop ends early once release has cleared the callback or the
                                // handler, so late batches are dropped.
                                for (int i = 0; mCallback != null && mScanHandler != null && i < results.size(); i++) {
                                    ScanResult scanResult = results.get(i);
                                    BluetoothDevice device = scanResult.getDevice();
                                    handleDeviceForBle(device, scanResult.getRssi(), scanResult.getScanRecord() != null ? scanResult.getScanRecord().getBytes() : new byte[0]);
                                }
                            }
                        };
                    }
                    // A null filter list means no filtering. Otherwise one ScanFilter is built per
                    // service UUID, and a device matching any of them is reported.
                    List<ScanFilter> scanFilters = null;
                    if (mUUIDs != null) {
                        scanFilters = new ArrayList<>();
                        for (UUID uuid : mUUIDs) {
                            ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build();
                            scanFilters.add(scanFilter);
                        }
                    }
                    ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                    bleScanner.startScan(scanFilters, scanSettings, mScanCallbackForHigherThan20);
                }
                // Success only means the scanner object existed; startScan on BluetoothLeScanner
                // returns nothing to check, and failures arrive later through onScanFailed.
                result = (bleScanner != null);
            } else {
                if (mScanCallbackForLowerThan21 == null) {
                    mScanCallbackForLowerThan21 = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                            handleDeviceForBle(device, rssi, scanRecord);
                        }
                    };
                }
                result = adapter.startLeScan(mUUIDs, mScanCallbackForLowerThan21);
            }
        }
        return result;
    }

    /**
     * Returns false if ANT+ is unavailable or mDeviceType is not -1, 2 or 3. It returns true if a
     * search already exists. A true result only means that creation of the MultiDeviceSearch was
     * queued, because the search is built asynchronously on the ant-scan thread.
     */
    private boolean startScanWithAntPlus() {
        boolean result = true;
        if (!CommonUtils.isAntPlusAvailable(mAppContext)) {
            result = false;
        } else {

            // The thread is started once per scanner and reused across scans, and release quits
            // its looper.
            if (mAntPlusHandler == null) {
                HandlerThread handlerThread = new HandlerThread("ant-scan");
                handlerThread.start();
                mAntPlusHandler = new Handler(handlerThread.getLooper());
            }

            if (mAntPlusScanner == null) {

                if (mAntPlusDeviceCallback == null) {
                    mAntPlusDeviceCallback = new ANTPlusScanAdapter();
                }

                EnumSet<DeviceType> searchSet = null;
                switch (mDeviceType) {
                    case -1:
                        searchSet = EnumSet.of(DeviceType.BIKE_CADENCE, DeviceType.HEARTRATE);
                        break;
                    case 2:
                        searchSet = EnumSet.of(DeviceType.BIKE_CADENCE);
                        break;
                    case 3:
                        searchSet = EnumSet.of(DeviceType.HEARTRATE);
                        break;
                }
                final EnumSet<DeviceType> finalSearchSet = searchSet;
                if (searchSet != null) {
                    // Checks the callback and context again, because release may clear them before
                    // this task runs on the ant-scan thread.
                    mAntPlusSearchTask = new Runnable() {
                        @Override
                        public void run() {
                            if (mAntPlusDeviceCallback != null) {
                                if (mAppContext != null) {
                                    mAntPlusScanner = new MultiDeviceSearch(mAppContext, finalSearchSet, mAntPlusDeviceCallback);
                                }
                            }
                        }
                    };
                    mAntPlusHandler.post(mAntPlusSearchTask);
                }

                result = (searchSet != null);
            }
        }
        return result;
    }

    /**
     * Drops devices with no name or address, then lets shouldNotify throttle before the type
     * check, so devices of other types still update the throttle. With mDeviceType -1, every
     * device is reported with the detected type, which may be 0. With mDeviceType 2, detected type
     * 3 is ignored, detected 0 is reported as 2, and detected 2 is reported. With mDeviceType 5,
     * detected 0 is not reported and detected 5 is.
     */
    private void handleDeviceForBle(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        String address = device.getAddress();
        String name = device.getName();
        boolean isUnknownType = mDeviceType == -1;
        if (!TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(name)
                && shouldNotify(address)) {
            int type = BleUtils.getDeviceType(device, scanRecord);
            if (!isUnknownType) {
                // 已指定了Type扫描。如果扫描到的其它Type设备，ignore。
                if (type != 0 && mDeviceType != type) {
                    return;
                }
                isUnknownType = (mDeviceType == 2 || mDeviceType == 3)
                        && type == 0;
                isUnknownType = isUnknownType || (mDeviceType == type);
            }
            if (isUnknownType) {
                if (type == 0) {
                    type = mDeviceType;
                }
                Device localDevice = createDevice(device.getAddress(), device.getName(), type, rssi, PeerDevice.PROTOCOL_BLE);
                if (mCallback != null && mScanHandler != null) {
                    // Runs on the Bluetooth callback thread; the message hands the device to the
                    // main thread.
                    mScanHandler.obtainMessage(ACTION_DEVICE, 0, 0, localDevice).sendToTarget();
                }
            }
        }
    }

    public void setCallback(ScannerCallback callback) {
        mCallback = callback;
    }

    public boolean isScanning() {
        return mIsScanningForAntPlus || mIsScanningForBle;
    }

    /**
     * A ScannerCallback must already be set. onStartScan and the 60-second auto-stop are posted
     * only if at least one radio started, and the return value reports the same result.
     */
    public boolean startScan() {
        if (mScanHandler == null) {
            mScanHandler = new ScanHandler(this);
        }

        mIsScanningForBle = startScanWithBluetooth();

        mIsScanningForAntPlus = startScanWithAntPlus();

        boolean result = mIsScanningForAntPlus || mIsScanningForBle;
        if (result) {
            synchronized (this) {
                if (mAddressKeys == null) {
                    mAddressKeys = new ArrayList<>();
                } else {
                    // Clearing the list makes devices seen in an earlier scan count as new again.
                    mAddressKeys.clear();
                }
            }
            mScanHandler.sendMessage(mScanHandler.obtainMessage(ON_START_SCAN, this));
            // delay stop
            mScanHandler.removeMessages(ACTION_STOP_SCAN_DELAY);
            // 60 * 1000 ms gives 60 s. The removal just before this line restarts the window on
            // each successful start instead of stacking stops.
            mScanHandler.sendEmptyMessageDelayed(ACTION_STOP_SCAN_DELAY, 60 * 1000);
        }
        return result;
    }

    /**
     * Pending messages are removed first: the delayed auto-stop and any device reports not yet
     * delivered. Then ON_STOP_SCAN is posted, if startScan has created mScanHandler. The method
     * always returns true.
     */
    public boolean stopScan() {
        removeAllPendingMessages();
        //BLE
        if (BleUtils.checkBluetooth(mAppContext)) {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // Uses the same callback instance that started the scan. Only one of the two callbacks
            // is ever created, depending on the API level.
            if (mScanCallbackForHigherThan20 != null) {
                BluetoothLeScanner scanner = mBtAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(mScanCallbackForHigherThan20);
                }
            } else if (mScanCallbackForLowerThan21 != null) {
                mBtAdapter.stopLeScan(mScanCallbackForLowerThan21);
            }
        }
        //ANT PLUS
        if (mAntPlusHandler != null && mAntPlusSearchTask != null) {
            // If the search task has not run yet, it is cancelled here, so no MultiDeviceSearch is
            // created.
            mAntPlusHandler.removeCallbacks(mAntPlusSearchTask);
            mAntPlusSearchTask = null;
        }
        if (mAntPlusScanner != null) {
            final MultiDeviceSearch deviceSearch = mAntPlusScanner;
            // close is posted to the ant-scan thread, the thread where the search was created. The
            // field is cleared right away, so the next startScan builds a new search.
            mAntPlusHandler.post(new Runnable() {
                @Override
                public void run() {
                    deviceSearch.close();
                }
            });
            mAntPlusScanner = null;
        }
        mIsScanningForAntPlus = false;
        mIsScanningForBle = false;
        if (mScanHandler != null) {
            mScanHandler.sendMessage(mScanHandler.obtainMessage(ON_STOP_SCAN, this));
        }
        return true;
    }

    /**
     * The removeAllPendingMessages call after stopScan drops the ON_STOP_SCAN that stopScan just
     * queued, unless the main thread has already handled it, so release normally does not deliver
     * onStopScan.
     */
    public void release() {
        stopScan();
        removeAllPendingMessages();
        mAppContext = null;
        mAntPlusScanner = null;
        mAntPlusDeviceCallback = null;
        if (mAntPlusHandler != null) {
            mAntPlusHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the ant-scan thread, so myLooper is that thread's looper. Being
                    // queued after the close posted by stopScan, it lets the close run first.
                    Looper.myLooper().quit();
                }
            });
            mAntPlusHandler = null;
        }
        mScanCallbackForHigherThan20 = null;
        mScanCallbackForLowerThan21 = null;
        mCallback = null;
        if (mScanHandler != null) {
            // Detaches the handler so it no longer reaches this scanner.
            mScanHandler.scanner = null;
        }
        mScanHandler = null;
    }

    /**
     * Reports ANT+ results through the same throttling and message path as BLE. The ANT device
     * number serves as the address, and RSSI is always 0.
     */
    private class ANTPlusScanAdapter implements MultiDeviceSearch.SearchCallbacks{

        @Override
        public void onSearchStarted(MultiDeviceSearch.RssiSupport rssiSupport) {
        }

        @Override
        public void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult multiDeviceSearchResult) {
            String address = String.valueOf(multiDeviceSearchResult.getAntDeviceNumber());
            if (shouldNotify(address)) {
                if (mCallback != null && mScanHandler != null) {
                    int type = CommonUtils.getDeviceTypeForAntPlus(multiDeviceSearchResult.getAntDeviceType());
                    Device device = createDevice(String.valueOf(multiDeviceSearchResult.getAntDeviceNumber()), multiDeviceSearchResult.getDeviceDisplayName(), type, 0, PeerDevice.PROTOCOL_ANT_PLUS);
                    mScanHandler.obtainMessage(ACTION_DEVICE, 0, 0, device).sendToTarget();
                }
            }
        }

        @Override
        public void onSearchStopped(RequestAccessResult requestAccessResult) {
        }

    }

    /**
     * handler in ui thread
     */
    static class ScanHandler extends Handler {

        /**
         * Set in the constructor and cleared by release.
         */
        DeviceScanner scanner;

        public ScanHandler(DeviceScanner scanner) {
            super(Looper.getMainLooper());
            this.scanner = scanner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case dereferences scanner and mCallback without a check, so both must be set
            // whenever a message is delivered.
            switch (msg.what) {
                case ON_START_SCAN:
                    scanner.mCallback.onStartScan();
                    break;
                case ON_STOP_SCAN:
                    scanner.mCallback.onStopScan();
                    break;
                case ACTION_DEVICE:
                    scanner.mCallback.onDevice((Device)msg.obj);
                    break;
                case ACTION_STOP_SCAN_DELAY:
                    scanner.stopScan();
                    break;
            }
        }
    }

    /**
     * Records the address and returns whether to report it. A new address is always reported. A
     * known address is reported again only if more than 500 ms have passed since the last report
     * for any address, because mLastMillis is shared. Example: A at 0 ms is reported, A at 300 ms is
     * not, and A at 900 ms is reported. But B at 600 ms followed by A at 700 ms suppresses A.
     */
    private boolean shouldNotify(String address) {
        synchronized (this) {
            // mAddressKeys must exist, which only happens after a successful startScan. The uptime
            // clock does not jump with wall-clock changes.
            boolean notify = !mAddressKeys.contains(address) || (SystemClock.uptimeMillis() - mLastMillis > SCAN_INTERVAL);
            if (!mAddressKeys.contains(address)) {
                mAddressKeys.add(address);
            }
            if (notify) {
                mLastMillis = SystemClock.uptimeMillis();
            }
            return notify;
        }
    }

}
