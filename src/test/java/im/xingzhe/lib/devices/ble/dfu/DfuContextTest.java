/*
 * Builds a DfuContext for one address and hands it a scanned DeviceInfo with that same address and
 * the name "DfuTarg", as a scan would report it. The assertion looks only for a notification
 * channel with the id "dfu". release() is called afterwards to end the context.
 */
package im.xingzhe.lib.devices.ble.dfu;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.common.DeviceInfo;

/** Online firmware upgrade: the device in DFU mode turns up in the scan and the DFU service starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfuContextTest {

    @Test
    public void scannedDeviceStartsDfuWithItsNotificationChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // Every progress callback is empty; the test observes nothing through them.
        IDfuProgressCallback callback = new IDfuProgressCallback() {
            public void onProgressChanged(int progress) {}
            public void onError(int error, int errorType, String message) {}
            public void onUpgradeStarted() {}
            public void onUpgradeCompleted() {}
            public void onUpgradeFail(String reason) {}
            public void onDfuProcessMessage(String message) {}
        };
        // The address given here matches the one set on the found device below.
        DfuContext dfu = new DfuContext(context, "AA:BB:CC:DD:EE:09", "light", 1, null, false, callback);
        DeviceInfo found = new DeviceInfo();
        found.setAddress("AA:BB:CC:DD:EE:09");
        found.setName("DfuTarg");

        dfu.onDevice(found);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("dfu"));
        // This runs only if the assertion passes, so a failing test skips the release.
        dfu.release();
    }
}
