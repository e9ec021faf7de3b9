/*
 * Builds raw frames with frame() and delivers them as characteristic notifications to a
 * BICIDevice's GATT callback, recording what the controller's listener gets in onPackage. The
 * first frame is split across two notifications to test reassembly. The second has its CRC altered
 * to test rejection. Only onPackage records anything, so the single expected string shows that the
 * good frame arrived once and the bad one never did.
 */
package im.xingzhe.lib.devices.bici;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.utils.CRC;

/**
 * A Bici frame that arrives in pieces is joined and handed to the controller's listeners as its
 * command's payload; a frame whose CRC does not match its content is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiciPacketTest {

    /** magic, flag, content length, CRC of the content, sequence; then command id, key, payload */
    private static byte[] frame(byte[] payload, boolean corrupt) {
        // The content is command id 2 and key 0 followed by the payload, so a 4-byte payload gives
        // 6 content bytes. The CRC covers exactly these bytes.
        byte[] content = ByteBuffer.allocate(payload.length + 2).put((byte) 2).put((byte) 0).put(payload).array();
        short crc = CRC.getCrc16(content);
        // The three shorts take 6 of the 8 header bytes, leaving 2 for magic and version. XOR with
        // 1 flips the CRC's lowest bit for the corrupt case.
        return ByteBuffer.allocate(8 + content.length).put(BLECommand.MAGIC_DEFAULT).put(BLECommand.L1_VERSION)
                .putShort((short) content.length).putShort((short) (corrupt ? crc ^ 1 : crc)).putShort((short) 1)
                .put(content).array();
    }

    @Test
    public void framesAreJoinedAndCheckedBeforeTheyReachListeners() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:04");
        info.setType(SmartDevice.TYPE_BICI);
        BICIDevice bici = new BICIDevice(RuntimeEnvironment.getApplication(), info);
        List<String> seen = new ArrayList<>();
        bici.getController().registerBiciListener(new BiciController.BiciListener() {
            public void onProgressUpdate(int commandId, int progress) {}
            public void onCmdStatus(int commandId, int status) {}
            public void onPackage(int commandId, byte[] data) { seen.add(commandId + " " + Arrays.toString(data)); }
            public void onGetFile(String path) {}
            public void onConnectionStateChanged(SmartDevice device, int preState, int currentState) {}
        });
        BluetoothGattCallback callback = bici.getBluetoothGattCallback();
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);

        // The frame is 14 bytes. Cutting at 10 puts the header and the command id and key in the
        // first piece and the 4 payload bytes in the second, so the receiver must keep the partial
        // frame until the rest arrives.
        byte[] sound = frame(new byte[]{0x03, 0x00, 0x01, 0x01}, false);
        notify.setValue(Arrays.copyOfRange(sound, 0, 10));
        callback.onCharacteristicChanged(null, notify);
        notify.setValue(Arrays.copyOfRange(sound, 10, sound.length));
        callback.onCharacteristicChanged(null, notify);
        notify.setValue(frame(new byte[]{0x03, 0x00, 0x01, 0x00}, true));
        callback.onCharacteristicChanged(null, notify);

        // The one entry combines command id 2 from the content's first byte with the payload that
        // follows the key. The corrupt frame adds nothing.
        assertEquals(List.of("2 [3, 0, 1, 1]"), seen);
    }
}
