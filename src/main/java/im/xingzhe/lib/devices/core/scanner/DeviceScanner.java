package im.xingzhe.lib.devices.core.scanner;

/**
 * 用来扫描设备。
 *
 */
public interface DeviceScanner {

    /**
     * 判断是否正在扫描。
     */
    boolean isScanning();

    /**
     * Implementations may stop reacting to scans afterwards; AbstractDeviceScanner clears its
     * context, callback and handler.
     */
    void release();

    /**
     * Same as startScan(long) with no automatic stop.
     */
    boolean startScan();

    boolean stopScan();

    /**
     * @param timeoutMillis auto stop scan after timeout.
     */
    boolean startScan(long timeoutMillis);

    /**
     * AbstractDeviceScanner delivers these on the main thread.
     */
    interface ScannerCallback<DEVICE> {

        void onStartScan();

        void onStopScan();

        void onDevice(DEVICE device);
    }
}
