/*
 * Asks a SmartAssistDevice that was never connected to enter DFU mode and records each DFU-state
 * broadcast as "address state". The main looper is drained before the check, and exactly two
 * broadcasts must arrive in order: turning on, then off. The After method clears DeviceContext's
 * static INSTANCE by reflection, so the next test's DeviceContext.init does not meet an instance
 * left over from this one.
 */
package im.xingzhe.lib.devices.ble.dfu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.ble.device.SmartAssistDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;

/**
 * "Enter DFU" on a BLE device whose services are not discovered can't write the command, so the
 * firmware screen hears "turning on" and then "off" for that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfuAdapterTest {

    @After
    public void forgetDeviceContext() throws Exception {
        // DeviceContext.release() needs the whole app; the test only needs its logger lookup.
        Field instance = DeviceContext.class.getDeclaredField("INSTANCE");
        // setAccessible lets the reflective write reach the field whatever its access modifier.
        instance.setAccessible(true);
        // The first argument is the target object, which is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void enteringDfuWithoutConnectionEndsOff() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceContext.init(context);
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:08");
        SmartAssistDevice device = new SmartAssistDevice(context, info);
        List<String> states = new ArrayList<>();
        // Only intents with the DFU-state action reach this receiver; a broadcast without a state
        // extra would be recorded as -1.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getStringExtra(IDfuAdapter.EXTRA_ADDRESS) + " "
                        + intent.getIntExtra(IDfuAdapter.EXTRA_DFU_MODE_STATE, -1));
            }
        }, new IntentFilter(IDfuAdapter.ACTION_DFU_MODE_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);

        device.getDfuAdapter().enterDfuMode();
        // The broadcasts are delivered on the main looper, so they are collected only after idle()
        // runs the queued work.
        shadowOf(Looper.getMainLooper()).idle();

        // List equality checks both order and count, so a missing, duplicated or swapped broadcast
        // fails the test.
        assertEquals(List.of("AA:BB:CC:DD:EE:08 " + IDfuAdapter.DFU_TURNING_ON,
                "AA:BB:CC:DD:EE:08 " + IDfuAdapter.DFU_OFF), states);
    }
}
