package im.xingzhe.ble.cmd;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * A Bici's cycling data (BleService.onRawData makes a CyclingCMD of it) is read entry by entry:
 * an entry the app does not know is passed over and the entries after it keep their values.
 */
public class CyclingCMDTest {

    @Test
    public void entryAfterAnUnknownEntryKeepsItsValues() {
        // id 5, version 16, an entry of type 6 with 2 bytes, then the crank and wheel entry:
        // wheel sum 100, crank sum 40, crank 750 ms, wheel 500 ms, 600 s, distance 1000
        ByteBuffer data = ByteBuffer.allocate(30).put((byte) 5).put((byte) 16)
                .put((byte) 6).putShort((short) 2).put((byte) 1).put((byte) 2)
                .put((byte) 1).putShort((short) 20)
                .putInt(100).putInt(40).putShort((short) 750).putShort((short) 500).putInt(600).putInt(1000);

        CyclingCMD command = new CyclingCMD(data.array());

        assertEquals(100, command.getCyclingData().getCumulativewheel());
        assertEquals(40, command.getCyclingData().getCumulativecrank());
    }
}
