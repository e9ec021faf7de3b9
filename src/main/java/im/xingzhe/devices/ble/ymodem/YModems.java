/*
 * Encodes and decodes YModem packets laid out as signal, sequence number, its complement, data,
 * and then a big-endian CRC16 computed over the data bytes only. createYModem builds a YModem
 * object from raw bytes or from fields, createYModemRaw and toBytes produce the wire bytes, and
 * checkCRC verifies either form. A full packet is PACKAGE_SIZE = 128 + 3 + 2 = 133 bytes.
 */
package im.xingzhe.devices.ble.ymodem;

import im.xingzhe.devices.ble.utils.ByteUtils;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.CRC16;

public class YModems {

    /**
     * Header length (signal, sequence number and complement); the data starts at this offset.
     */
    private static final int DATA_OFFSETS = 3;
    private static final int CRC_LEN = 2;

    public static final byte SOH = 0x01;
    public static final byte STX = 0x02;
    public static final byte EOT = 0x04;
    public static final byte ACK = 0x06;
    public static final byte NAK = 0x15;
    public static final byte CAN = 0x18;
    public static final byte ST_C = 0x43;

    public static final int DATA_SIZE = 128;
    public static final int PACKAGE_SIZE = DATA_SIZE + DATA_OFFSETS + CRC_LEN;

    /**
     * A counter shared by every caller of createSeqnNo, separate from the per-stream counter in
     * YModemInputStream; it is updated under the class lock.
     */
    public static byte seqNo = 0;

    public synchronized static byte createSeqnNo() {
        byte seq = ++seqNo;
        return seqNo = (byte) (seq % 0xFF);
    }

    /**
     * Parses len bytes starting at start: the data length is len minus 5, so len 133 gives 128
     * data bytes with the CRC at start + 131. The stored CRC is copied, not checked.
     */
    public static YModem createYModem(byte[] dataRaw, int start, int len) {

        YModem yModem = new YModem();
        yModem.signal = dataRaw[start];
        yModem.seqNo = dataRaw[start + 1];
        yModem.rseqNo = dataRaw[start + 2];

        int dataLen = len - DATA_OFFSETS - CRC_LEN;
        yModem.data = new byte[dataLen];
        System.arraycopy(dataRaw, start + DATA_OFFSETS, yModem.data, 0, dataLen);

        int offsetCrc = start + DATA_OFFSETS + dataLen;
        yModem.crc = ByteUtils.toShortBE(dataRaw, offsetCrc);

        return yModem;
    }

    public static YModem createYModem(byte[] dataRaw) {
        return createYModem(dataRaw, 0, dataRaw.length);
    }

    /**
     * The complement is computed, not passed in: seqNo 1 gives rseqNo 0xFE. The CRC covers only
     * the data, never the header.
     */
    public static YModem createYModem(byte signal, byte seqNo, byte[] data) {

        final int dataLength = data != null ? data.length : 0;
        YModem yModem = new YModem();
        yModem.signal = signal;
        yModem.data = data;
        yModem.seqNo = seqNo;
        yModem.rseqNo = (byte) (~seqNo & 0xFF);
        yModem.crc = CRC16.getCrc16(data, 0, dataLength);
        return yModem;
    }

    /**
     * Produces the same byte layout that toBytes gives for createYModem(signal, seqNo, data),
     * without building the object in between.
     */
    public static byte[] createYModemRaw(byte signal, byte seqNo, byte[] data) {
        final int dataLength = data != null ? data.length : 0;
        byte[] buf = new byte[DATA_OFFSETS + dataLength + CRC_LEN];
        buf[0] = signal;
        buf[1] = seqNo;
        buf[2] = (byte) (~seqNo & 0xff);
        if (dataLength > 0)
            System.arraycopy(data, 0, buf, DATA_OFFSETS, dataLength);

        int crcOffsets = DATA_OFFSETS + dataLength;
        short crc = CRC16.getCrc16(data, 0, dataLength);
        ByteUtils.shortToBytesBe(crc, buf, crcOffsets);
        return buf;
    }

    /**
     * Cuts the array at the first position from which every remaining byte passes
     * ByteUtils.assertNull. When nothing is cut, the same array comes back; null gives null.
     */
    public static byte[] truncate(byte[] data) {
        byte[] newData = null;
        if (data != null) {
            int dataLen = data.length;
            for (int i = 0; i < data.length; i++) {
                boolean isRestNull = ByteUtils.assertNull(data, i, data.length - i);
                if (isRestNull) {
                    dataLen = i;
                    break;
                }
            }

            if (dataLen != data.length) {
                newData = new byte[dataLen];
                System.arraycopy(data, 0, newData, 0, dataLen);
            } else {
                newData = data;
            }
        }
        return newData;
    }

    /**
     * The header fields and the CRC are written as stored, so a packet whose data was changed
     * after creation keeps its old CRC.
     */
    public static byte[] toBytes(YModem packet) {
        byte[] buf;

        final int dataLength = packet.data != null ? packet.data.length : 0;
        buf = new byte[DATA_OFFSETS + dataLength + CRC_LEN];
        buf[0] = packet.signal;
        buf[1] = packet.seqNo;
        buf[2] = packet.rseqNo;
        if (dataLength > 0)
            System.arraycopy(packet.data, 0, buf, DATA_OFFSETS, dataLength);

        int crcOffsets = DATA_OFFSETS + dataLength;
        ByteUtils.shortToBytesBe(packet.crc, buf, crcOffsets);
        return buf;
    }

    /**
     * A bare command: one command byte followed only by bytes that pass ByteUtils.assertNull.
     */
    public static boolean isYModemCmd(byte[] bytes) {
        return ByteUtils.assertNull(bytes, 1, bytes.length - 1) && isYModemCmd(bytes[0]);
    }

    /**
     * CAN and STX are not treated as commands here.
     */
    public static boolean isYModemCmd(byte cmd) {
        switch (cmd) {
            case ST_C:
            case SOH:
            case ACK:
            case EOT:
            case NAK:
                return true;
            default:
                return false;
        }
    }

    /**
     * Works on wire bytes and derives the data length from the array length, so a 133-byte packet
     * checks bytes 3 to 130 against the CRC at 131 and 132.
     */
    public static boolean checkCRC(byte[] packet) {
        int dataLength = packet.length - DATA_OFFSETS - CRC_LEN;
        int crcOffset = DATA_OFFSETS + dataLength;

        short crc16 = CRC16.getCrc16(packet, DATA_OFFSETS, dataLength);
        short crcCurr = ByteUtils.toShortBE(packet, crcOffset);
        return crc16 == crcCurr;
    }

    /**
     * Recomputes the CRC over the packet's current data; data must not be null.
     */
    public static boolean checkCRC(YModem packet) {
        byte[] data = packet.data;
        short crc16 = CRC16.getCrc16(data, 0, data.length);
        return crc16 == packet.crc;
    }

    public static String toString(YModem yModem) {
        StringBuilder sb = new StringBuilder();
        sb.append("Signal: ").append(yModem.signal).append("\n")
                .append("SeqNo: ").append(yModem.seqNo).append("\n")
                .append("RseqNo: ").append(yModem.rseqNo).append("\n")
                .append("Data: ").append(ByteBufferUtil.printlnByteArrayToUnsignHexString(yModem.data)).append("\n")
                .append("CRC: ").append(yModem.crc).append("\n");
       return sb.toString();
    }

    /**
     * Reads the same layout as createYModem(byte[]); the array needs at least the 5 header and CRC
     * bytes.
     */
    public static String toString(byte[] packet) {
        StringBuilder sb = new StringBuilder();
        int datalen = packet.length - DATA_OFFSETS - CRC_LEN;
        int offsetCRC = DATA_OFFSETS + datalen;
        sb.append("Signal: ").append(packet[0]).append("\n")
                .append("SeqNo: ").append(packet[1]).append("\n")
                .append("RseqNo: ").append(packet[2]).append("\n")
                .append("Data: ").append(ByteBufferUtil.printlnByteArrayToUnsignHexString(packet, 3, datalen)).append("\n")
                .append("CRC: ").append(ByteUtils.toShortBE(packet, offsetCRC)).append("\n");
        return sb.toString();
    }
}
