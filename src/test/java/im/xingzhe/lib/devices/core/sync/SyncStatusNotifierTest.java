/*
 * Registers three listeners that each unregister themselves inside onSyncStatus, then sends one
 * synced status and drains the main looper. Each listener must be called exactly once, so removal
 * during delivery must neither skip nor repeat a listener.
 */
package im.xingzhe.lib.devices.core.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screens that stop listening when their file's sync ends, from inside that very callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncStatusNotifierTest {

    @Test
    public void listenersMayUnregisterInTheirCallback() {
        final SyncStatusNotifier notifier = new SyncStatusNotifier();
        // A one-element array serves as a counter the anonymous listeners can change.
        final int[] calls = {0};
        for (int i = 0; i < 3; i++) {
            notifier.registerSyncListener(new DeviceSyncListener() {
                @Override public void onDeviceStatus(byte status) { }
                @Override public void onProgressUpdate(DeviceFile deviceFile, float percent) { }
                @Override public void onReadFile(List<DeviceFile> deviceFiles) { }
                @Override public void onSyncStatus(DeviceFile deviceFile, int status, String path) {
                    calls[0]++;
                    notifier.unregisterSyncListener(this);
                }
            });
        }
        notifier.notifySyncStatus(new DeviceFile(), DeviceFileStatus.STATUS_SYNCED.getStatus());
        // Any delivery queued on the main looper runs here, before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls[0]);
    }
}
