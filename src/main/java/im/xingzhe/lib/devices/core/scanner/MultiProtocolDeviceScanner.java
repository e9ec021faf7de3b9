/*
 * Sends each scanner call to a list of child scanners fixed at construction, in the order given. A
 * null array yields an empty list, so every call does nothing and startScan and isScanning return
 * false.
 */
package im.xingzhe.lib.devices.core.scanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MultiProtocolDeviceScanner, for scan multi-protocol devices.
 *
 */
public class MultiProtocolDeviceScanner implements DeviceScanner {

    private final List<DeviceScanner> deviceScanners = new ArrayList<>();

    public MultiProtocolDeviceScanner(DeviceScanner... scanners) {
        if (scanners != null) {
            deviceScanners.addAll(Arrays.asList(scanners));
        }
    }

    @Override
    public boolean isScanning() {
        for (DeviceScanner scanner: deviceScanners) {
            if (scanner.isScanning()) return true;
        }
        return false;
    }

    @Override
    public void release() {
        for (DeviceScanner scanner: deviceScanners) {
            scanner.release();
        }
    }

    @Override
    public boolean startScan() {
        return startScan(-1);
    }

    @Override
    public boolean stopScan() {
        for (DeviceScanner scanner: deviceScanners) {
            scanner.stopScan();
        }
        // Returns true whatever the children report.
        return true;
    }

    @Override
    public boolean startScan(long timeoutMillis) {
        boolean allSuccess = false;
        for (DeviceScanner scanner: deviceScanners) {
            // Combined with OR, so the result is true when at least one child started; one child
            // returning true and another false gives true, and every child is still tried.
            allSuccess |= scanner.startScan(timeoutMillis);
        }
        return allSuccess;
    }
}
