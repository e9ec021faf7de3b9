/*
 * Sends a delete request to an IGPSportDevice through handleMessage, then decodes the FIT file
 * "c.f" it writes into the temporary folder. That file must hold one activity message carrying the
 * two times given. A received-data message and a timeout message follow, and the listener must
 * have seen the reply and then the timeout, recorded as "data cmd length".
 */
package im.xingzhe.lib.devices.igpsport;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.ActivityMesgListener;
import com.garmin.fit.Decode;
import com.garmin.fit.MesgBroadcaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;

/** Deleting an activity on the device: the request names it, and the reply reaches the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IGPSportDeviceTest {

    /**
     * The rule gives each test a fresh directory, removed afterwards, which serves as the device's
     * working directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deleteNamesActivityAndReportsReply() throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:FF");
        info.setType(SmartDevice.TYPE_IGPS);
        File dir = folder.getRoot();
        IGPSportDevice device = new IGPSportDevice(RuntimeEnvironment.getApplication(), info, dir.getAbsolutePath());
        final List<String> seen = new ArrayList<>();
        device.registerIGSListener(new IGPSportDevice.IIGSPListener() {
            public void onReadFiles(List<IGPSportDevice.IGSPFile> files) {}
            public void onReceivedData(int data, int cmd, byte[] buffer) {
                // A null buffer is recorded as "none", so the timeout entry can be told apart from
                // a reply.
                seen.add(data + " " + cmd + " " + (buffer == null ? "none" : buffer.length));
            }
            public void onProgressUpdate(int progress) {}
        });

        // arg1 (1000) and arg2 (2000) are expected back below as the activity's local timestamp
        // and timestamp.
        device.handleMessage(Message.obtain(null, IGPSportDevice.OP_DELETE_FIT, 1000, 2000));

        List<ActivityMesg> activities = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster();
        broadcaster.addListener((ActivityMesgListener) activities::add);
        try (InputStream in = new FileInputStream(new File(dir, "c.f"))) {
            // The broadcaster is passed both as message listener and as definition listener, so
            // every decoded message reaches it; only activity messages are collected.
            new Decode().read(in, broadcaster, broadcaster);
        }
        assertEquals(1, activities.size());
        assertEquals(1000L, (long) activities.get(0).getLocalTimestamp());
        assertEquals(2000L, (long) activities.get(0).getTimestamp().getTimestamp());

        // The device answers, then falls silent until the timeout ends the command.
        device.handleMessage(Message.obtain(null, IGPSportDevice.OP_RECEIVED_DATA, new byte[]{1, 2}));
        int timeout = IGPSportDevice.OP_DELETE_FIT | IGPSportDevice.OP_CHECK_TIME_OUT;
        // The timeout message's what combines OP_DELETE_FIT with OP_CHECK_TIME_OUT, and both of
        // its args carry OP_DELETE_FIT.
        device.handleMessage(Message.obtain(null, timeout, IGPSportDevice.OP_DELETE_FIT, IGPSportDevice.OP_DELETE_FIT));
        // Both entries carry the same cmd value. The reply is reported with data 0 and its two
        // bytes, and the timeout with data 1 and no buffer.
        assertEquals(List.of("0 7 2", "1 7 none"), seen);
    }
}
