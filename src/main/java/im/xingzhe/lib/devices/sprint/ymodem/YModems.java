/*
 * Builds, parses, checks and prints YModem packets. A packet is a control byte, the sequence
 * number, its complement, a 128- or 1024-byte data block and a big-endian CRC-16 over the data
 * block alone. createYModem and toBytes convert between YModem objects and such byte arrays,
 * createYModemRaw goes straight to bytes, and checkCRC recomputes the CRC on either form.
 */
package im.xingzhe.lib.devices.sprint.ymodem;

import im.xingzhe.lib.devices.utils.ByteUtils;
import im.xingzhe.lib.devices.utils.CRC;

public class YModems {

    public static final int DATA_SIZE = 128;
    public static final int DATA_SIZE_BIG = 128 * 8;
    public static final byte SOH = 0x01;
    public static final byte STX = 0x02;
    public static final byte EOT = 0x04;
    public static final byte ACK = 0x06;
    public static final byte NAK = 0x15;
    public static final byte CAN = 0x18;
    public static final byte ST_C = 0x43;
    private static final int CRC_LEN = 2;
    /**
     * The header is the control byte, the sequence number and its complement, so the data always
     * starts at index 3.
     */
    private static final int DATA_OFFSETS = 3;
    public static byte seqNo;

    /**
     * 133 bytes for a 128-byte block, 1029 for a 1024-byte block.
     */
    public static final int PACKAGE_SIZE = DATA_SIZE + DATA_OFFSETS + CRC_LEN;
    public static final int PACKAGE_SIZE_BIG = DATA_SIZE_BIG + DATA_OFFSETS + CRC_LEN;

    /**
     * Increments one counter shared by all callers and returns it, so the first call gives 1. It
     * is synchronized so two threads do not interleave the update.
     */
    public static synchronized byte createSeqnNo() {
        seqNo++;
        return seqNo %= 255;
    }



    /**
     * 对{@link #createYModem(byte[], int, int)} 的封装
     */
    public static YModem createYModem(byte[] bytes){
        return createYModem(bytes, 0, bytes.length);
    }

    public static YModem createYModem(byte signal, byte seqNo, byte[] data) {
        int len = data !=null ? data.length : 0;

        YModem yModem = new YModem();
        yModem.signal = signal;
        yModem.seqNo  = seqNo;
        // The complement byte in the header: sequence 1 gives 0xFE and 0 gives 0xFF.
        yModem.rseqNo = (byte) (~ seqNo & 0xFF);
        yModem.data = data;
        yModem.crc = CRC.getCrc16(data, 0, len);
        return yModem;
    }

    public static byte[] createYModemRaw(byte signal, byte seqNo, byte[] data) {
        int len = data != null ? data.length : 0;
        byte[] result = new byte[len + DATA_OFFSETS + CRC_LEN];

        result[0] = signal;
        result[1] = seqNo;
        result[2] = (byte) (~ seqNo & 0xFF);
        if (len > 0) {
            System.arraycopy(data, 0, result, DATA_OFFSETS, len);
        }

        // The CRC covers the data alone and is written big-endian after it; for a 128-byte block
        // it lands at indexes 131 and 132.
        short crcAt = CRC.getCrc16(data, 0, len);
        ByteUtils.shortToBytesBe(crcAt, result, DATA_OFFSETS + len);

        return result;
    }

    public static boolean isYModemCmd(byte[] bytes) {
        // True when the first byte is one of the control bytes accepted below and
        // ByteUtils.assertNull accepts every byte after it.
        return ByteUtils.assertNull(bytes, 1, bytes.length - 1)
                && isYModemCmd(bytes[0]);
    }

    public static boolean isYModemCmd(byte b) {
        // CAN is not among the accepted bytes.
        return b == SOH || b == STX || b == EOT || b == ACK || b == NAK || b == ST_C;
    }

    /**
     * 从Bytes[startAt]创建YModem对象
     * @param bytes                 目标Bytes数组
     * @param startAt               bytes的偏移量
     * @param size                  YModem length
     */
    public static YModem createYModem(byte[] bytes, int startAt, int size) {
        YModem yModem = new YModem();
        yModem.signal = bytes[startAt];
        yModem.seqNo  = bytes[1+startAt];
        yModem.rseqNo = bytes[2+startAt];
        // size counts the whole packet, so the data length is size minus 5. For example, 133 gives
        // 128 data bytes, and the CRC is read big-endian from startAt + 131.
        yModem.data   = new byte[size - (DATA_OFFSETS + CRC_LEN)];
        System.arraycopy(bytes, DATA_OFFSETS + startAt, yModem.data, 0, yModem.data.length);
        yModem.crc    = ByteUtils.toShortBE(bytes, DATA_OFFSETS + startAt + yModem.data.length);
        return yModem;
    }

    /**
     * 将YModem对象转换为bytes数组
     */
    public static byte[] toBytes(YModem yModem) {
        int len = yModem.data != null ? yModem.data.length : 0;
        byte[] result = new byte[len + DATA_OFFSETS + CRC_LEN];
        result[0] = yModem.signal;
        result[1] = yModem.seqNo;
        result[2] = yModem.rseqNo;
        if (len > 0) {
            // The stored fields are written as they are; no CRC or complement is recomputed here.
            System.arraycopy(yModem.data, 0, result, 3, len);
        }
        ByteUtils.shortToBytesBe(yModem.crc, result, 3 + len);
        return result;
    }

    /**
     * 将打印输出
     */
    public static String toString(byte[] result) {
        int len = result.length;

        StringBuilder builder = new StringBuilder();
        builder.append("Signal: ").append(result[0]).append("\n");
        builder.append("SeqNo: ").append(result[1]).append("\n");
        builder.append("RseqNo: ").append(result[2]).append("\n");
        // The data is everything between the 3-byte header and the last 2 CRC bytes of the array.
        builder.append("Data: ").append(ByteUtils.printlnByteArrayToUnsignHexString(result, 3, len - 3 - CRC_LEN))
                .append("\n");
        builder.append("CRC: ").append(ByteUtils.toShortBE(result, len - CRC_LEN))
                .append("\n");

        return builder.toString();
    }

    public static String toString(YModem yModem) {
        StringBuilder builder = new StringBuilder();
        builder.append("Signal: ").append(yModem.signal).append("\n");
        builder.append("SeqNo: ").append(yModem.seqNo).append("\n");
        builder.append("RseqNo: ").append(yModem.rseqNo).append("\n");
        builder.append("Data: ").append(ByteUtils.printlnByteArrayToUnsignHexString(yModem.data)).append("\n");
        builder.append("CRC: ").append(yModem.crc).append("\n");
        return builder.toString();
    }

    /**
     * 校验CRC
     */
    public static boolean checkCRC(byte[] bytes){
        int len = bytes.length;
        short targetCrc = ByteUtils.toShortBE(bytes, len-CRC_LEN);
        // Recomputes the CRC over the bytes between the header and the trailing CRC, then compares
        // it with the stored big-endian value. The header bytes are outside the check.
        short crc = CRC.getCrc16(bytes, 3, len - 3 - CRC_LEN);
        return targetCrc == crc;
    }

    /**
     * 校验CRC
     */
    public static boolean checkCRC(YModem bytes){
        short targetCrc = bytes.crc;
        short crc = CRC.getCrc16(bytes.data, 0, bytes.data.length);
        return targetCrc == crc;
    }

    /**
     * 截取有效"数据帧"
     */
    public static byte[] truncate(byte[] bytes, int start) {
        if (bytes == null) {
            return null;
        }
        int endIndex = bytes.length;
        // Scans from start for the first index from which ByteUtils.assertNull accepts the whole
        // remainder. Bytes before start are always kept.
        for (int i=start; i<bytes.length; i++) {
            if (ByteUtils.assertNull(bytes, i, bytes.length - i)) {
                endIndex = i;
                break;
            }
        }
        if (endIndex == bytes.length) {
            // With no such index the same array is returned, not a copy; otherwise the result is a
            // new array of the first endIndex bytes.
            return bytes;
        }
        byte[] tmp = new byte[endIndex];
        System.arraycopy(bytes, 0, tmp, 0, endIndex);
        return tmp;
    }


}
