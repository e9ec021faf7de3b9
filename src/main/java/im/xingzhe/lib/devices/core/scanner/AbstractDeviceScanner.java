/*
 * Base scanner that turns found devices into callbacks on the main thread. startScan calls the
 * subclass's doStartScan. On success it clears the seen addresses, posts onStartScan and, for a
 * positive timeout, a delayed stop. Subclasses pass found devices through shouldNotify and then
 * notifyScannedDevice, which queue them on a ScannerHandler bound to the main looper. release
 * nulls the context, callback and handler, so any queued message is then dropped.
 */
package im.xingzhe.lib.devices.core.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AbstractDeviceScanner, 基础扫描类。{@link #startScan()} 和 {@link #stopScan()} 添加相关设备扫描启动，停止等功能。
 *
 */
public abstract class AbstractDeviceScanner<DEVICE> implements DeviceScanner {

    /**
     * 间隔时间。
     */
    private static final int SCAN_INTERVAL = 500;

    /**
     * Addresses seen since the last successful start, guarded by this object's lock together with
     * lastNotifyMillis.
     */
    private final List<String> addressKeys = new ArrayList<>();

    /**
     * Uptime of the last accepted notification, shared by all addresses rather than kept per
     * address.
     */
    private long lastNotifyMillis = 0;

    protected Context applicationContext;
    protected ScannerCallback scannerCallback;
    protected ScannerHandler scannerHandler;
    private boolean isScanning = false;

    private static final int ON_STOP_SCAN   = 17;
    private static final int ON_START_SCAN  = 18;

    /**
     * Action stop scan, sent delayed when a timeout is given.
     */
    private static final int ACTION_STOP_SCAN_DELAY = 19;

    private static final int ACTION_DEVICE = 20;


    public AbstractDeviceScanner(Context applicationContext, ScannerCallback<DEVICE> scannerCallback) {
        this.applicationContext = applicationContext;
        this.scannerCallback = scannerCallback;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    /**
     * 用来发送扫描得到的设备。
     */
    protected void notifyScannedDevice(DEVICE device) {
        if (scannerHandler != null) {
            // The device travels in the message object and reaches callback.onDevice on the main
            // thread; before the first startScan the handler is null and the device is dropped.
            scannerHandler.obtainMessage(ACTION_DEVICE, 0, 0, device).sendToTarget();
        }
    }

    @Override
    public void release() {
        applicationContext = null;
        scannerCallback = null;
        scannerHandler = null;
    }

    /**
     * 判断是否应该发送通知，统一控制 通知间隔。
     */
    public synchronized boolean shouldNotify(String address) {
        // A new address always notifies. A known address notifies only if over 500 ms have passed
        // since the last notification for any address. The time resets only when this returns true.
        boolean should = !addressKeys.contains(address) || (SystemClock.uptimeMillis() - lastNotifyMillis) > SCAN_INTERVAL;
        if (! addressKeys.contains(address)){
            addressKeys.add(address);
        }
        // Example: A at 1000 ms returns true; A at 1300 ms has waited only 300 ms and returns
        // false; B at 1400 ms is new, so true and the time becomes 1400; A at 1950 ms has waited
        // 550 ms, so true.
        if (should) {
            lastNotifyMillis = SystemClock.uptimeMillis();
        }
        return should;
    }

    @Override
    public boolean startScan() {
        return startScan(-1);
    }

    @Override
    public boolean stopScan() {
        if (scannerHandler != null) {
            // Clearing first drops undelivered devices and any pending timed stop, and keeps the
            // onStopScan message posted next from being removed.
            scannerHandler.removeCallbacksAndMessages(null);
            scannerHandler.sendMessage(scannerHandler.obtainMessage(ON_STOP_SCAN, this));
        }
        isScanning = false;
        return false;
    }

    @Override
    public boolean startScan(long timeout) {
        if (scannerHandler == null) {
            scannerHandler = new ScannerHandler(this);
        }
        isScanning = doStartScan();
        if (isScanning) {
            synchronized (this) {
                // Cleared on every successful start, so each address is reported at once in the
                // new scan.
                addressKeys.clear();
            }
            // Removes a timer left from an earlier start so it cannot cut the new scan short;
            // startScan(5000) posts a stop 5000 ms later, while -1 or 0 posts none.
            scannerHandler.removeMessages(ACTION_STOP_SCAN_DELAY);
            scannerHandler.sendMessage(scannerHandler.obtainMessage(ON_START_SCAN, this));
            if (timeout > 0) {
                scannerHandler.sendEmptyMessageDelayed(ACTION_STOP_SCAN_DELAY, timeout);
            }
        }
        return isScanning;
    }

    protected abstract boolean doStartScan();

    private static class ScannerHandler extends Handler {
        WeakReference<AbstractDeviceScanner> scannerRef;
        public ScannerHandler(AbstractDeviceScanner deviceScanner) {
            super(Looper.getMainLooper());
            scannerRef = new WeakReference<>(deviceScanner);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractDeviceScanner scanner = scannerRef != null ? scannerRef.get() : null;
            ScannerCallback callback =  scanner!= null? scanner.scannerCallback : null;
            if (scanner == null || callback == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_DEVICE:
                    callback.onDevice(msg.obj);
                    break;
                case ON_START_SCAN:
                    callback.onStartScan();
                    break;
                case ACTION_STOP_SCAN_DELAY:
                    // Dispatched virtually, so a subclass also halts its radio scan, and the call
                    // then posts onStopScan.
                    scanner.stopScan();
                    break;
                case ON_STOP_SCAN:
                    callback.onStopScan();
                    break;
            }
        }
    }
}
