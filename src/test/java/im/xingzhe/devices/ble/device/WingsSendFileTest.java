/*
 * Builds a Wings device for a DeviceInfo with only an address, registers a WingsListener that logs
 * each onCmdStatus as "cmd err", and asks it to send a path that does not exist. The listener is
 * unregistered in finally, so the single expected entry must have been reported during sendFile
 * itself, with no connection set up.
 */
package im.xingzhe.devices.ble.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.devices.common.DeviceInfo;

/**
 * The Wings screen sends a picked file; a file that is gone is reported to the screen as "file not
 * found" (-5) for the send command (7), even before the device's services are found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WingsSendFileTest {

    @Test
    public void aMissingFileIsReportedBeforeTheDeviceIsReady() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:13");
        Wings wings = new Wings(RuntimeEnvironment.getApplication(), info);
        // Final so the anonymous listener can add to it.
        final List<String> statuses = new ArrayList<>();
        WingsListener listener = new WingsListener() {
            @Override public void onProgressUpdate(int cmd, int progress) {}
            @Override public void onFileReceived(WingsFile wingsFile) {}
            @Override public void onGetFileList(List<WingsFile> fileList) {}
            // The only callback that records; the others are left empty.
            @Override public void onCmdStatus(int cmd, int err) { statuses.add(cmd + " " + err); }
            @Override public void onStatusChanged(int newStatus) {}
        };
        wings.registerWingsListener(listener);
        try {
            wings.sendFile("/no/such/dir/ride.fit");
        } finally {
            wings.unregisterWingsListener(listener);
        }

        // Exactly one report, with the command first and the error second.
        assertEquals(List.of("7 -5"), statuses);
    }
}
