/*
 * Runs DfuManager against a simulated bootloader. A shadow BluetoothGatt is given a service with a
 * control point and a packet characteristic. A Bootloader callback wraps the manager's own
 * callback and answers writes the way a device would. connect runs on a background thread until
 * the shadow gatt appears, the connection is then reported, and uploadFirmware drives start (op 1)
 * with the size packet, image packets after op 3, validate (op 4) and activate (op 5). The
 * Bootloader records the size packet, the image bytes and whether activation came; Progress keeps
 * the last percent and upload result.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A firmware image goes to the bootloader over legacy DFU (start with its size, packets with
 * receipt notifications, validate, activate), and a refusal by the device ends the upload with its
 * status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfuManagerTest {

    /**
     * These are the UUIDs of the DFU service's three parts: the control point takes op codes and
     * answers by notification, while the packet characteristic takes the size packet and the image
     * data.
     */
    private static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    /** The bootloader's side: answers each request on the control point the way the device does. */
    static class Bootloader extends BluetoothGattCallback {
        /**
         * The manager's original callback; every event reaches it through this wrapper.
         */
        final BluetoothGattCallback host;
        final BluetoothGattCharacteristic controlPoint;
        /**
         * This value is sent as the third byte of the reply to op 4; the tests use 1 to accept the
         * image and 5 to refuse it.
         */
        final int validateStatus;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] sizes;
        /**
         * lastOp remembers the last control-point op, so a packet-characteristic write is read as
         * sizes after op 1 or as image data after op 3. packets counts the data writes used to
         * pace receipts.
         */
        int lastOp, packets, imageSize;
        boolean activated;

        Bootloader(BluetoothGattCallback host, BluetoothGattCharacteristic controlPoint, int validateStatus) {
            this.host = host;
            this.controlPoint = controlPoint;
            this.validateStatus = validateStatus;
        }

        private void notifyHost(BluetoothGatt gatt, byte... value) {
            controlPoint.setValue(value);
            host.onCharacteristicChanged(gatt, controlPoint);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            // The value is copied before the host sees the write, since the host may put its next
            // value into the same characteristic object.
            byte[] v = ch.getValue().clone();
            // The host is told the write completed first, and only then does the simulated reply
            // follow, as on a device.
            host.onCharacteristicWrite(gatt, ch, status);
            if (ch.getUuid().equals(CONTROL_POINT)) {
                lastOp = v[0];
                // For op 4 the reply is a response (0x10) to op 4 that carries the configured
                // status.
                if (v[0] == 4) notifyHost(gatt, (byte) 0x10, (byte) 4, (byte) validateStatus);
                // For op 5 activation is recorded, and a disconnect is reported, as the device
                // drops the link to restart.
                if (v[0] == 5) { activated = true; host.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED); }
            } else if (lastOp == 1) {
                sizes = v;
                // Only two bytes are read, which is enough for the test images, all under 65536
                // bytes.
                imageSize = (v[8] & 0xFF) | (v[9] & 0xFF) << 8;
                lastOp = 0;
                notifyHost(gatt, (byte) 0x10, (byte) 1, (byte) 1);
            } else if (lastOp == 3) {
                received.write(v, 0, v.length);
                int n = received.size();
                // Once the received total equals the announced size, op 3 is answered with
                // success.
                if (n == imageSize) notifyHost(gatt, (byte) 0x10, (byte) 3, (byte) 1);
                else if (++packets % 10 == 0) notifyHost(gatt, (byte) 0x11, (byte) n, (byte) (n >> 8), (byte) 0, (byte) 0);
            }
        }

        /**
         * The remaining events are passed through unchanged, so the manager sees connection,
         * discovery and descriptor writes as usual.
         */
        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) { host.onConnectionStateChange(gatt, status, newState); }
        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) { host.onServicesDiscovered(gatt, status); }
        @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) { host.onDescriptorWrite(gatt, d, status); }
    }

    static class Progress implements DfuManagerCallbacks {
        /**
         * -1 shows that the callback was never called.
         */
        int percent = -1, uploaded = -1;
        public void onProgressUpdate(int p) { percent = p; }
        public void onUploaded(int step) { uploaded = step; }
    }

    private Bootloader upload(byte[] image, int validateStatus, Progress progress) throws Exception {
        // uploadFirmware takes a path, so the image is first written to a file in the app cache.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.bin");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(image); }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        DfuManager manager = new DfuManager();
        manager.setGattCallbacks(progress, RuntimeEnvironment.getApplication());
        // connect runs on its own thread so that this thread can finish the simulated connection;
        // the join below waits for it to return.
        Thread connect = new Thread(() -> manager.connect(RuntimeEnvironment.getApplication(), device));
        connect.start();
        while (shadowOf(device).getBluetoothGatts().isEmpty()) Thread.sleep(10);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic cp = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The standard 0x2902 client configuration descriptor lets the manager enable
        // notifications on the control point.
        cp.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(cp);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
        shadowOf(gatt).addDiscoverableService(service);
        Bootloader bootloader = new Bootloader(shadowOf(gatt).getGattCallback(), cp, validateStatus);
        // The wrapper replaces the manager's callback on the shadow, so every gatt event now
        // passes through the simulation first.
        shadowOf(gatt).setGattCallback(bootloader);
        bootloader.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        connect.join(5000);
        manager.uploadFirmware(file.getPath(), null);
        return bootloader;
    }

    @Test
    public void imageIsUploadedValidatedAndActivated() throws Exception {
        // The image is 437 bytes long, and i * 7 truncated to a byte varies the values, so bytes
        // that are dropped or out of order show up in the comparison.
        byte[] image = new byte[437];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        Progress progress = new Progress();
        Bootloader bootloader = upload(image, 1, progress);
        // The size packet is eight zero bytes followed by 437 as a 32-bit little-endian number: B5
        // 01 00 00.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xB5, 1, 0, 0}, bootloader.sizes);
        assertArrayEquals(image, bootloader.received.toByteArray());
        assertEquals(100, progress.percent);
        assertEquals(1, progress.uploaded);
        assertEquals(true, bootloader.activated);
    }

    @Test
    public void refusedValidationEndsWithTheDeviceStatus() throws Exception {
        Progress progress = new Progress();
        Bootloader bootloader = upload(new byte[64], 5, progress);
        // A refusal yields the device's status 5 combined with ERROR_REMOTE_MASK by bitwise OR.
        assertEquals(BleManager.ERROR_REMOTE_MASK | 5, progress.uploaded);
        assertEquals(false, bootloader.activated);
    }
}
