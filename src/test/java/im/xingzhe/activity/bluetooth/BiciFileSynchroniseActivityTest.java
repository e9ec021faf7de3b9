/*
 * Drives the older Bici sync from end to end in Robolectric. BleService is started and told to
 * connect. The test then plays the Bici by pushing framed transfer commands into the GATT callback
 * that the service opened, and it checks the rows on the sync page. Order matters here: the
 * service must hold a GATT before any notify, the list must arrive before its row can be tapped,
 * and the summary (.h) goes before the points (.l). transfer and entry build each frame, notify
 * delivers it, and waitFor polls while letting the main looper run.
 */
package im.xingzhe.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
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

import im.xingzhe.R;
import im.xingzhe.ble.BleService;
import im.xingzhe.model.database.Device;

/**
 * The older Bici file sync over BleService: the file list the Bici sends shows as a row, and a
 * tapped row is synced (its summary, then its points up to the last one) and marked done.
 */
@RunWith(RobolectricTestRunner.class)
public class BiciFileSynchroniseActivityTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:05";

    @After
    public void terminate() {
        // The test calls SugarContext.init, so the database context is closed again after each
        // test.
        SugarContext.terminate();
    }

    @Test
    public void listedFileIsSyncedFromTheBici() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        Device bici = new Device();
        bici.setAddress(ADDRESS);
        bici.setType(1);
        // Type 1 marks the Device as a Bici. Idling the main looper afterwards lets the service's
        // receiver handle the connect broadcast.
        app.sendBroadcast(new Intent("ACTION_ACTION_CONNECT").putExtra("EXTRA_DEVICE", bici));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        List<BluetoothGatt> gatts = shadowOf(remote).getBluetoothGatts();
        // Waits at most 200 × 10 ms for the connect to appear, without idling the looper. gets(0)
        // below throws if no GATT was ever opened.
        for (int i = 0; i < 200 && gatts.isEmpty(); i++) Thread.sleep(10);
        BluetoothGatt gatt = gatts.get(0);

        BiciFileSynchroniseActivity activity = Robolectric.buildActivity(BiciFileSynchroniseActivity.class).setup().get();
        LinearLayout records = activity.findViewById(R.id.recordContainer);

        // the file list: one workout file 4660 of 50 packets, then a record that ends the list
        int name = 4660;
        ByteBuffer list = ByteBuffer.allocate(26);
        // The 26 bytes hold two 13-byte records. The first is a zero short, 'L', size 5100, 50
        // packets and the name, and the other 13 bytes stay zero. The size 5100 is what the row
        // must show as 5.1 KB.
        list.putShort((short) 0).put((byte) 'L').putInt(5100).putShort((short) 50).putInt(name);
        notify(gatt, transfer("filelist", list.array()));
        waitFor(() -> records.getChildCount() == 1);
        TextView size = records.getChildAt(0).findViewById(R.id.sizeView);
        assertEquals("5.1 KB", size.getText().toString());

        records.getChildAt(0).performClick();
        // The tap has started the sync, and the summary is sent first, as 60 zero bytes.
        notify(gatt, transfer(name + ".h", new byte[60]));
        ByteBuffer point = ByteBuffer.allocate(34);
        // The first 32 bytes of the point stay zero, and only the closing short is set.
        point.position(32);
        point.putShort((short) 2); // flag 2: the workout's last point
        notify(gatt, transfer(name + ".l", point.array()));
        TextView state = records.getChildAt(0).findViewById(R.id.stateView);
        // The state text is polled until the row reads as synced.
        waitFor(() -> "同步成功".equals(state.getText().toString()));
        // Destroyed so the service does not outlive the test.
        service.destroy();
    }

    /** A file transfer command (id 11, version 16): name (3), packet index 0 (4), content (5). */
    private static byte[] transfer(String name, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header bytes: command id 11, then version 16. The entries follow with no count or
        // checksum.
        out.write(11);
        out.write(16);
        entry(out, 3, name.getBytes());
        entry(out, 4, new byte[]{0, 0});
        entry(out, 5, content);
        return out.toByteArray();
    }

    /**
     * Each entry is written as its type, then its length as two big-endian bytes, then the value.
     * For "4660.h" that is 3, 0, 6 and then the six name bytes.
     */
    private static void entry(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        out.write(value.length >> 8);
        out.write(value.length & 0xFF);
        out.write(value, 0, value.length);
    }

    private static void notify(BluetoothGatt gatt, byte[] value) {
        // A new characteristic with a random UUID is made on each call. The frame goes straight to
        // the callback the service registered, as if the Bici had notified it.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s in all, and idles the main looper each round
        // so that posted view updates run. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
