/*
 * Turns a subclass's bytes into YModem packets of 128 data bytes, numbered by a per-stream
 * counter. getFirstPacket must be taken first so that it gets sequence 0; readPacket or
 * readPacketRaw then give data packets 1, 2 and so on until the source ends. Subclasses supply the
 * name, the size and the single-byte read.
 */
package im.xingzhe.devices.ble.ymodem;

import android.text.TextUtils;

import im.xingzhe.devices.ble.utils.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class YModemInputStream extends InputStream {

    private int seqNo;

    protected byte getSeqNo() {
        // Counts 0 to 255 and then wraps to 0, and the first packet taken
        // gets 0.
        return (byte) (seqNo++ & 0xFF);
    }

    public YModem getFirstPacket() {
        long size = getTotalSize();
        String fileName = getFileName();
        YModem firstPacket = null;
        // An empty file or a missing name gives no header packet (null). The header is the name, a
        // space and the decimal size, e.g. "a.fit 2048", zero-padded to 128 bytes.
        if (size > 0 && !TextUtils.isEmpty(fileName)) {
            String fileInfo = fileName + " " + size;
            byte[] filenames = new byte[128];
            Arrays.fill(filenames, (byte)0);
            byte[] dataBytes = ByteUtils.stringToBytes(fileInfo, "iso-8859-1");
            System.arraycopy(dataBytes, 0, filenames, 0, dataBytes.length);
            firstPacket = YModems.createYModem(YModems.SOH, getSeqNo(), filenames);
        }
        return firstPacket;
    }

    public YModem readPacket() throws IOException {
        byte[] data = new byte[128];
        Arrays.fill(data, (byte)0);
        // InputStream.read(byte[],int,int) keeps calling read() until it has 128 bytes or the data
        // ends, so the last packet keeps zero padding behind a short tail; it returns -1 only when
        // no byte was left.
        int byesRead = read(data, 0, data.length);
        return byesRead == -1 ? null : YModems.createYModem(YModems.SOH, getSeqNo(), data);
    }

    public byte[] readPacketRaw() throws IOException {
        byte[] data = new byte[128];
        Arrays.fill(data, (byte)0);
        int byesRead = read(data, 0, data.length);
        return byesRead == -1 ? null : YModems.createYModemRaw(YModems.SOH, getSeqNo(), data);
    }

    @Override
    public synchronized void reset() throws IOException {
        try {
            super.reset();
        } catch (IOException ignored) {
            // The base stream has no mark/reset; only the sequence restarts here.
        }
        seqNo = 0;
    }

    public abstract String getFileName();

    public abstract long getTotalSize();
}
