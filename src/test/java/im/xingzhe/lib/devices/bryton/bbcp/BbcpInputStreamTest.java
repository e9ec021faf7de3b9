package im.xingzhe.lib.devices.bryton.bbcp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Packets of a send: a window resent after rewind goes on with the next packets once, and a file
 * that can't be read ends the send with a validation error.
 */
public class BbcpInputStreamTest {

    private static byte[] data(int n) {
        byte[] d = new byte[n];
        for (int i = 0; i < n; i++) d[i] = (byte) (i + 1);
        return d;
    }

    @Test
    public void rewoundWindowThenContinuesWithoutRepeats() throws Exception {
        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 10, (byte) 1, null);
        BbcpDataInputStream in = new BbcpDataInputStream(data(54), cmd);
        BbcpDataInputStream ref = new BbcpDataInputStream(data(54), cmd);
        in.readPackage();
        ref.readPackage();
        byte[] f1 = ref.readPackage(), f2 = ref.readPackage(), f3 = ref.readPackage(), end = ref.readPackage();

        in.mark();
        in.readPackage();
        in.readPackage();
        in.rewind();
        assertArrayEquals(f1, in.readPackage());
        assertArrayEquals(f2, in.readPackage());
        assertArrayEquals(f3, in.readPackage());
        assertArrayEquals(end, in.readPackage());
    }

    @Test(expected = BbcpValidationException.class)
    public void missingFileIsAValidationError() throws Exception {
        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 10, (byte) 1, null);
        new BbcpFileInputStream("/nonexistent/firmware.bin", cmd, null).readPackage();
    }
}
