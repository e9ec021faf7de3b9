/*
 * Puts a BBDevice, by reflection, into a connected state with a bind waiting for a reply. A worker
 * thread then blocks in the private readResponse, and a disconnect with error status 8 is
 * delivered through the device's own GATT callback. The worker must return null within five
 * seconds, the error state must read 256 and the device must report itself disconnected.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A link that drops with an error status while a bind waits for the device's reply wakes the
 * waiting worker with 256 and leaves the device disconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBDeviceTest {

    /**
     * Returns the named private BBDevice field made accessible; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static Field field(String name) throws Exception {
        Field f = BBDevice.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void linkDropWithErrorDuringBindWakesWaitingWorker() throws Exception {
        final BBDevice device = new BBDevice(RuntimeEnvironment.getApplication());
        // Connected and ready, and a bind waiting for the reply to its user address write.
        field("mConnectionState").setInt(device, BBDevice.STATE_CONNECTED_AND_READY);
        field("mAction").setInt(device, BBDevice.ACTION_WRITE_USER_ADDRESS);
        final Method readResponse = BBDevice.class.getDeclaredMethod("readResponse");
        readResponse.setAccessible(true);
        // The slot starts as the non-null marker "none", so assertNull proves that readResponse
        // really returned null rather than never returning.
        final Object[] response = {"none"};
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the reflective call are rethrown on the worker thread; the
                    // slot then keeps "none" and assertNull fails.
                    response[0] = readResponse.invoke(device);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // As a daemon, a worker that stays blocked cannot keep the JVM from exiting.
        worker.setDaemon(true);
        worker.start();
        // The 200 ms pause gives the worker time to start waiting before the disconnect arrives.
        Thread.sleep(200);

        BluetoothGattCallback gattCallback = (BluetoothGattCallback) field("mGattCallback").get(device);
        // The callback is called directly with a null gatt, a non-zero status 8 and the
        // disconnected state.
        gattCallback.onConnectionStateChange(null, 8, BluetoothProfile.STATE_DISCONNECTED);

        // The wait is bounded so that a worker that never wakes fails the next assertion instead
        // of hanging the test.
        worker.join(5000);
        assertFalse("worker still waiting for a response after the link dropped", worker.isAlive());
        assertNull(response[0]);
        assertEquals(256, field("mErrorState").getInt(device));
        assertEquals(BBDevice.STATE_DISCONNECTED, device.getConnectionState());
    }
}
