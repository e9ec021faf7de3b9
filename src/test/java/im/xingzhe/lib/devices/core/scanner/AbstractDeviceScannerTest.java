/*
 * A minimal Scanner, whose start always succeeds and whose callbacks do nothing, lets the tests
 * drive AbstractDeviceScanner's timing through the paused main looper. The first test checks that
 * a repeated address is held back within the interval and then let through again. The second
 * checks that a second startScan(1000) gives the scan a new timeout.
 */
package im.xingzhe.lib.devices.core.scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A scan that keeps hearing known devices still reports them every half second, and a scan
 * restarted with a timeout runs for its own timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractDeviceScannerTest {

    static class Scanner extends AbstractDeviceScanner<Object> {
        Scanner() {
            super(RuntimeEnvironment.getApplication(), new ScannerCallback<Object>() {
                @Override public void onStartScan() { }
                @Override public void onStopScan() { }
                @Override public void onDevice(Object device) { }
            });
        }

        @Override
        protected boolean doStartScan() {
            // Returning true makes startScan treat the scan as started without any radio.
            return true;
        }
    }

    @Test
    public void knownDeviceIsReportedAgainAfterTheInterval() {
        Scanner scanner = new Scanner();
        // The first sighting is reported, it is held back at 300 ms, and it is reported again at
        // 600 ms, past the half-second interval.
        assertTrue(scanner.shouldNotify("AA:BB:CC:DD:EE:01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(scanner.shouldNotify("AA:BB:CC:DD:EE:01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(scanner.shouldNotify("AA:BB:CC:DD:EE:01"));
    }

    @Test
    public void restartedTimedScanKeepsItsOwnTimeout() {
        Scanner scanner = new Scanner();
        // Trace: start at 0 and restart at 600. At 1200 the scan must still run (600 ms after the
        // restart), so the first timer must not stop it. At 1700 (1100 ms after the restart) it
        // must have stopped.
        scanner.startScan(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        scanner.startScan(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(scanner.isScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(scanner.isScanning());
    }
}
