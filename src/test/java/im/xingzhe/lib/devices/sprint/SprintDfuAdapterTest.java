/*
 * Builds a bike computer that was never connected, records every DFU-mode broadcast the app
 * receives, asks its DFU adapter to enter DFU mode and checks the recorded sequence. The receiver
 * is registered before the request, so no broadcast is missed. The main looper is drained before
 * the assertion, so queued broadcasts have been delivered.
 */
package im.xingzhe.lib.devices.sprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.device.XOSSFGDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;

/**
 * The firmware screen's "enter DFU" request (the device manager calls enterDfuMode on the bike
 * computer's adapter): a bike computer whose services are not discovered can't take the command,
 * so the screen hears "turning on" and then "off" for that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SprintDfuAdapterTest {

    @Test
    public void enteringDfuWithoutConnectionEndsOff() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:07");
        info.setType(SmartDevice.TYPE_XOSS_G);
        XOSSFGDevice device = new XOSSFGDevice(context, info);
        // Each entry is the address and the state joined by a space, so one list comparison checks
        // both fields and their order.
        List<String> states = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing state extra reads as -1, which matches neither expected entry and
                // would fail the comparison.
                states.add(intent.getStringExtra(IDfuAdapter.EXTRA_ADDRESS) + " "
                        + intent.getIntExtra(IDfuAdapter.EXTRA_DFU_MODE_STATE, -1));
            }
        }, new IntentFilter(IDfuAdapter.ACTION_DFU_MODE_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);

        device.getDfuAdapter().enterDfuMode();
        // Robolectric delivers the broadcasts through the main looper; without draining it the
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("AA:BB:CC:DD:EE:07 " + IDfuAdapter.DFU_TURNING_ON,
                "AA:BB:CC:DD:EE:07 " + IDfuAdapter.DFU_OFF), states);
    }
}
