/*
 * Checks the Wings sync path from the opening call to the listener. startActivityForWings starts
 * GenericSyncActivity, and the started intent carries the caller's device address. The sync
 * service then builds a SyncManager from the manager name in that intent. A file list pushed into
 * the manager through its WingsListener side reaches a registered DeviceSyncListener as
 * FitDeviceFile entries once the main looper has run.
 */
package im.xingzhe.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.service.AppSyncService;
import start.ShadowProcessUtil;

/**
 * The Wings screen's file list: the sync screen it opens names a manager that the sync service
 * makes, and the file list that the Wings unit answers reaches the screen's listener, each file
 * dated by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WingsFileListTest {

    @Test
    public void wingsFileListReachesTheSyncScreen() throws Exception {
        // The address is on the caller's own intent, and the assertions below check that the
        // started intent copies it.
        Intent opener = new Intent().putExtra("EXTRA_DEVICE_ADDRESS", "AA:BB:CC:DD:EE:FF");
        // setup() creates, starts and resumes the activity, so it can start another one; the
        // shadow records that start instead of launching it.
        Activity wings = Robolectric.buildActivity(Activity.class, opener).setup().get();
        GenericSyncActivity.startActivityForWings(wings);
        // getNextStartedActivity pops the recorded intent; if none was started it returns null and
        // the next line throws.
        Intent started = shadowOf(wings).getNextStartedActivity();
        assertEquals(GenericSyncActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", started.getStringExtra("EXTRA_DEVICE_ADDRESS"));

        AppSyncService service = Robolectric.setupService(AppSyncService.class);
        // The manager name is read from the started intent, so the test fails if the sync screen
        // and the service disagree on that name.
        SyncManager manager = service.create(started.getStringExtra(GenericSyncActivity.EXTRA_SYNC_MANAGER_NAME),
                "AA:BB:CC:DD:EE:FF", null);
        final List<DeviceFile> listed = new ArrayList<>();
        manager.registerSyncListener(new DeviceSyncListener() {
            @Override public void onDeviceStatus(byte status) {}
            @Override public void onProgressUpdate(DeviceFile deviceFile, float percent) {}
            // Only onReadFile records anything; the other callbacks are left empty.
            @Override public void onReadFile(List<DeviceFile> deviceFiles) { listed.addAll(deviceFiles); }
            @Override public void onSyncStatus(DeviceFile deviceFile, int status, String path) {}
        });
        ((WingsListener) manager).onGetFileList(Arrays.asList(new WingsFile("20240102150405.fit", "/wings/20240102150405.fit", 2048)));
        // Delivery to the listener may be posted to the main thread; idling runs any queued tasks
        // so listed is filled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listed.size());
        // The cast fails unless the manager turns each WingsFile into a FitDeviceFile.
        FitDeviceFile file = (FitDeviceFile) listed.get(0);
        assertEquals("20240102150405.fit", file.getName());
        assertEquals(2048, file.getSize());
        // The start time is the 14-digit name stem parsed with yyyyMMddHHmmss in the default time
        // zone, in milliseconds; the .fit extension is not part of the parsed text.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102150405").getTime(), file.startTime);
        // The local path differs from the device path: it ends in a .wings directory entry plus
        // the file name.
        assertTrue(file.getPath().endsWith(".wings/20240102150405.fit"));
        manager.release();
    }
}
