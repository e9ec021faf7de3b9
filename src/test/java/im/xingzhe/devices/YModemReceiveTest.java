/*
 * Feeds YModenOutputStream packets built by YModems.createYModemRaw, calling readPacket after each
 * put as a device's transfer would arrive. The first packet, sequence 0, carries the file name and
 * declared size as text; data packets follow from sequence 1, each payload padded with zeros to
 * DATA_SIZE by packet. The tests check the written file matches the declared length byte for byte,
 * trailing zeros included, and that a bit-flipped packet and a name leading out of the folder both
 * raise InvalidDataException.
 */
package im.xingzhe.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.devices.ble.ymodem.YModems;
import im.xingzhe.devices.ble.ymodem.YModenOutputStream;
import im.xingzhe.lib.devices.core.exception.InvalidDataException;

/** A file sent by a device over YMODEM packets lands in the app's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YModemReceiveTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] packet(byte seq, byte[] payload) {
        // Arrays.copyOf pads a short payload with zeros, so the last packet always carries filler
        // the stream must cut using the declared size.
        return YModems.createYModemRaw(YModems.SOH, seq, Arrays.copyOf(payload, YModems.DATA_SIZE));
    }

    @Test
    public void fileIsWrittenToItsDeclaredLength() throws Exception {
        byte[] content = new byte[300];
        for (int i = 0; i < content.length; i++) {
            // Values run 1 to 250 (i = 249 gives 250, i = 250 gives 1) and are never zero, so
            // padding cannot pass for content.
            content[i] = (byte) (i % 250 + 1);
        }
        YModenOutputStream out = new YModenOutputStream(folder.getRoot());
        out.put(packet((byte) 0, "ride.fit 300".getBytes("ISO-8859-1")));
        out.readPacket();
        for (int i = 0; i < 3; i++) {
            // 300 bytes in 128-byte chunks: 0 to 128, 128 to 256, then 256 to 300, whose 44 bytes
            // are padded.
            out.put(packet((byte) (i + 1), Arrays.copyOfRange(content, i * 128, Math.min(300, i * 128 + 128))));
            out.readPacket();
        }
        // Counts the 300 declared bytes, not the three full packets sent.
        assertEquals(300, out.getBytesReceived());
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "ride.fit").toPath()));
    }

    @Test
    public void zeroBytesAtTheEndOfTheFileAreKept() throws Exception {
        byte[] content = new byte[200];
        // Bytes 150 to 200 stay zero; packet 2 carries 128 to 200 then padding, so only the
        // declared 200 separates kept zeros from filler.
        Arrays.fill(content, 0, 150, (byte) 7);
        YModenOutputStream out = new YModenOutputStream(folder.getRoot());
        out.put(packet((byte) 0, "zeros.bin 200".getBytes("ISO-8859-1")));
        out.readPacket();
        out.put(packet((byte) 1, Arrays.copyOfRange(content, 0, 128)));
        out.readPacket();
        out.put(packet((byte) 2, Arrays.copyOfRange(content, 128, 200)));
        out.readPacket();
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "zeros.bin").toPath()));
    }

    @Test
    public void badPacketsAreRefused() throws Exception {
        YModenOutputStream out = new YModenOutputStream(folder.getRoot());
        byte[] corrupt = packet((byte) 0, "a.fit 10".getBytes("ISO-8859-1"));
        // Flips the lowest bit of one byte after the checksum was computed.
        corrupt[5] ^= 1;
        out.put(corrupt);
        try {
            out.readPacket();
            fail("CRC error not seen");
        } catch (InvalidDataException expected) {
        }
        // After a refused packet the same stream takes a fresh sequence 0 packet.
        out.put(packet((byte) 0, "../escape.fit 10".getBytes("ISO-8859-1")));
        try {
            out.readPacket();
            fail("a name outside the folder was taken");
        } catch (InvalidDataException expected) {
        }
        // Nothing may be written in the folder's parent under the escaping name.
        assertFalse(new File(folder.getRoot().getParentFile(), "escape.fit").exists());
    }
}
