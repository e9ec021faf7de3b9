/*
 * Cuts a source's bytes into numbered YModem packets. getFirstPacket builds the name-and-size
 * header packet, then each readPacket or readPacketRaw takes the next data block with the next
 * sequence number. Subclasses supply the bytes through read() and give the file's name and size.
 * setUseBigDataSize picks the block size and its control byte, and reset starts the numbering
 * again from zero.
 */
package im.xingzhe.lib.devices.sprint.ymodem;

import android.text.TextUtils;

import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class YModemInputStream extends InputStream {

    private byte seqNo;
    private int dataSize = YModems.DATA_SIZE;
    private byte signal = YModems.SOH;
    private boolean useBigDataSize = false;

    public abstract String getFileName();

    public abstract long getTotalSize();

    protected byte getSeqNo() {
        // Post-increment: the first packet built gets 0 and the next gets 1. Past 127 the byte
        // wraps to -128, which is 128 as an unsigned byte.
        return seqNo++;
    }

    public boolean isUseBigDataSize() {
        return useBigDataSize;
    }

    public void setUseBigDataSize(boolean useBigDataSize) {
        this.useBigDataSize = useBigDataSize;
        if (useBigDataSize) {
            dataSize = YModems.DATA_SIZE_BIG;
            signal = YModems.STX;
        }else {
            dataSize = YModems.DATA_SIZE;
            signal = YModems.SOH;
        }
    }

    public YModem getFirstPacket() {
        long totalSize = getTotalSize();
        String fileName = getFileName();
        if (totalSize > 0 && !TextUtils.isEmpty(fileName)) {
            String text = fileName + " " + totalSize;
            // The header block is always 128 bytes sent with SOH, even in big mode, and zero
            // padding follows the text, e.g. "a.fit 2048".
            byte[] bytes = new byte[YModems.DATA_SIZE];
            Arrays.fill(bytes, (byte)0);
            byte[] data = ByteUtils.stringToBytes(text, "iso-8859-1");
            System.arraycopy(data, 0, bytes, 0, data.length);
            return YModems.createYModem(YModems.SOH, getSeqNo(), bytes);
        }
        return null;
    }

    public YModem readPacket() throws IOException {
        byte[] bytes = new byte[dataSize];
        Arrays.fill(bytes, (byte)0);
        // A short final read leaves the rest of the block zero, so the last packet is padded to
        // full size. Null comes only when no byte at all was left.
        int index = read(bytes, 0, dataSize);
        if (index == -1) {
            return null;
        }
        return YModems.createYModem(signal, getSeqNo(), bytes);
    }

    public byte[] readPacketRaw() throws IOException {
        byte[] bytes = new byte[dataSize];
        Arrays.fill(bytes, (byte)0);
        int index = read(bytes, 0, dataSize);
        if (index == -1) {
            return null;
        }
        return YModems.createYModemRaw(signal, getSeqNo(), bytes);
    }

    @Override public synchronized void reset() throws IOException {
        seqNo = 0;
    }
}
