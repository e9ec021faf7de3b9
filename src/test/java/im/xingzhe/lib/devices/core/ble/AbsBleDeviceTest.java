/*
 * Holds two checks on a StandardCadenceDevice that never connects. Reading its battery with no
 * GATT client must return without throwing. A state pushed with refreshDeviceState must reach a
 * registered listener; the test waits for that on a latch, because delivery can happen on a thread
 * other than the test's.
 */
package im.xingzhe.lib.devices.core.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsBleDeviceTest {

    /** A status screen asks for the battery of a registered sensor that has no GATT client yet. */
    @Test
    public void batteryRequestBeforeConnectIsIgnored() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:02");
        info.setType(SmartDevice.TYPE_CADENCE);
        // There is no assertion, so the test passes only if readBattery throws nothing.
        new StandardCadenceDevice(RuntimeEnvironment.getApplication(), info).readBattery();
    }

    /** A sync step reports a new device state from a thread other than the device's own. */
    @Test
    public void deviceStateFromAnotherThreadReachesListeners() throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:03");
        info.setType(SmartDevice.TYPE_CADENCE);
        StandardCadenceDevice device = new StandardCadenceDevice(RuntimeEnvironment.getApplication(), info);
        device.initLocalScheduler();
        // The latch of one lets the test thread wait for the single callback. The AtomicInteger
        // carries the state between threads and starts at -1, so an unset value cannot pass as 5.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicInteger state = new AtomicInteger(-1);
        DeviceStateListener listener = new DeviceStateListener() {
            @Override
            public void onDeviceStateChanged(SmartDevice smartDevice, int newState) {
                state.set(newState);
                latch.countDown();
            }
        };
        device.registerStateListener(listener);
        device.refreshDeviceState(5, null);
        // await returns false after five seconds without a callback, which fails the test instead
        // of hanging it.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(5, state.get());
    }
}
