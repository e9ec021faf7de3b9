/*
 * Builds a GATT link that offers BleService's write service and characteristic, places it in
 * BleService.connectedGatts under key 1, creates the service, then sends the lock broadcast and
 * compares the bytes the link last wrote. The order matters: the link must already be in the map
 * and the service created before the broadcast goes out, or there is nothing listening and nothing
 * to write to.
 */
package im.xingzhe.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;


/**
 * A Bici command asked for by broadcast reaches the Bici's write characteristic over the older
 * link: the BiciOptionReceiver that BleService registers, BiciCommandSender, the command's encoding
 * and BleService.sendCommand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiciCommandSenderTest {

    @Test
    public void lockCommandIsWrittenToTheBici() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Robolectric shadow GATT for a made-up remote address, so no radio is involved.
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02"));
        // The service and characteristic use BleService's own UUIDs so the sender can find them on
        // this link, and the characteristic is marked writable.
        BluetoothGattService service = new BluetoothGattService(BleService.WRITE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleService.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(service);
        // An empty callback gives discoverServices somewhere to report to; the test never looks at
        // what it reports.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {});
        gatt.discoverServices();
        // connectedGatts is static, so it is replaced with a fresh map that holds only this link.
        BleService.connectedGatts = new HashMap<>();
        BleService.connectedGatts.put(1, gatt);

        // Only onCreate runs; that is enough for the option receiver to be listening.
        Robolectric.buildService(BleService.class).create();

        // setPackage keeps the broadcast inside the app, and the lock byte 1 comes back as the
        // last byte written.
        app.sendBroadcast(new Intent("ACTION_BICI_SEND_LOCK_CONTROL").putExtra("EXTRA_BICI_PARAM_LOCK", (byte) 1)
                .setPackage(app.getPackageName()));
        // Idling the main looper delivers the queued broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // The write may happen on another thread, so poll every 10 ms for up to 200 tries (about 2
        // s); if nothing is written, the comparison below is made against null and fails.
        for (int i = 0; i < 200 && shadowOf(gatt).getLatestWrittenBytes() == null; i++) Thread.sleep(10);
        // DeviceControlCMD: id 2, version 16, then the lock entry (type 1, length 1, value)
        assertArrayEquals(new byte[]{2, 16, 1, 0, 1, 1}, shadowOf(gatt).getLatestWrittenBytes());
    }
}
