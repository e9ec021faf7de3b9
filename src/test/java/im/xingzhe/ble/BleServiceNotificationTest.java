/*
 * Drives BleService under Robolectric. The service is created and started, and a connect broadcast
 * carrying a Device makes it open a GATT link to that address. The test then calls that link's
 * callback directly, as the Bluetooth stack would on a notification or a dropped link. One test
 * checks that a notified status reply comes back as a StatusCMD broadcast carrying its battery
 * value. The other checks that sendCommandToType reports a command as not sent once its link has
 * dropped. Each test opens Sugar's database context before it starts the service, and terminate
 * closes it afterwards.
 */
package im.xingzhe.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import im.xingzhe.ble.cmd.StatusCMD;
import im.xingzhe.model.database.Device;

/**
 * A value the Bici notifies over the older link is parsed by BleService (onRawData on its
 * "ble_parse" thread) and broadcast as its command: a status reply reaches a listener of
 * ACTION_BICI_COMMAND_STATUS (as BiciInfoActivity's) as a StatusCMD.
 */
@RunWith(RobolectricTestRunner.class)
public class BleServiceNotificationTest {

    /**
     * Set by the receiver on the main looper and read by the test thread; it stays null until the
     * status broadcast arrives.
     */
    private StatusCMD heard;

    @After
    public void terminate() {
        // Closes the Sugar context this test opened, so the next test's init starts afresh.
        SugarContext.terminate();
    }

    @Test
    public void notifiedStatusIsBroadcastAsItsCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app); // as App does once the user agreed to the privacy policy
        // Registered before the service starts, so a status broadcast cannot arrive before anyone
        // is listening.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard = (StatusCMD) intent.getSerializableExtra("EXTRA_BICI_COMMAND");
            }
        }, new IntentFilter("ACTION_BICI_COMMAND_STATUS"));
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);

        Device bici = new Device();
        bici.setAddress("AA:BB:CC:DD:EE:03");
        bici.setType(1);
        // The service receives this action and opens a link to the Device's address, which the
        // shadow remote device below then lists.
        app.sendBroadcast(new Intent("ACTION_ACTION_CONNECT").putExtra("EXTRA_DEVICE", bici));
        // Delivers the connect broadcast to the service's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        List<BluetoothGatt> gatts = shadowOf(remote).getBluetoothGatts();
        // The link may be opened on another thread, so poll every 10 ms for up to about 2 s; if no
        // link appears, get(0) throws.
        for (int i = 0; i < 200 && gatts.isEmpty(); i++) Thread.sleep(10);
        BluetoothGatt gatt = gatts.get(0);

        // StatusCMD: id 6, version 16, then the battery entry (type 7, length 1, value 80)
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // A random UUID means the value is not matched to any known characteristic before it is
        // parsed.
        characteristic.setValue(new byte[]{6, 16, 7, 0, 1, 80});
        // Calls the service's own GATT callback directly, as the stack does when the device
        // notifies.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        // Parsing runs on the service's own thread and the resulting broadcast is delivered
        // through the main looper, so each 10 ms wait is followed by an idle. This repeats until
        // heard is set or about 2 s pass.
        for (int i = 0; i < 200 && heard == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service is destroyed before the assertions, so it is shut down whether or not they
        // fail.
        service.destroy();

        assertNotNull(heard);
        // 80 is the last byte of the notified value.
        assertEquals(80, heard.getBattery());
    }

    @Test
    public void deviceWhoseLinkDroppedTakesNoMoreCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);

        // No type is set, so the device keeps its default; sendCommandToType(0, …) below is the
        // call that would reach this link.
        Device device = new Device();
        device.setAddress("AA:BB:CC:DD:EE:04");
        app.sendBroadcast(new Intent("ACTION_ACTION_CONNECT").putExtra("EXTRA_DEVICE", device));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        List<BluetoothGatt> gatts = shadowOf(remote).getBluetoothGatts();
        for (int i = 0; i < 200 && gatts.isEmpty(); i++) Thread.sleep(10);
        BluetoothGatt gatt = gatts.get(0);
        // Offering the write service makes this a link that could take a command, so a false
        // result below comes from the drop and not from a missing characteristic.
        BluetoothGattService writeService = new BluetoothGattService(BleService.WRITE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeService.addCharacteristic(new BluetoothGattCharacteristic(BleService.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(writeService);
        gatt.discoverServices(); // kept as the link of a device of type 0

        // the link drops
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // These are the same lock command bytes as in the command-sender test; false means no link
        // of type 0 was left to take them.
        boolean sent = BleService.sendCommandToType(0, new byte[]{2, 16, 1, 0, 1, 1});
        service.destroy();

        assertFalse(sent);
    }
}
