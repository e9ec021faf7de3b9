/*
 * Base for records of a route binary file: each subclass reports its byte length through size()
 * and emits itself through write(). The static helpers turn numbers and coordinates into
 * little-endian bytes. DataOutput.writeInt and writeLong emit big-endian, so subclasses pass
 * values through the reverseBytes methods first to get little-endian output.
 */
package im.xingzhe.nav.sprint;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Sprint 中的实体类.
 */
abstract class SprintEntity {

    public abstract int size();

    public abstract void write(DataOutput output) throws IOException;

    /**
     * Low byte first, and only the lowest 16 bits are kept: 0x1234 gives bytes 0x34, 0x12, and
     * 70000 is written as 4464.
     */
    protected static byte[] toUInt16(int val) {
        return new byte[]{
                (byte) (val & 0xff),
                (byte) (val >> 8 & 0xff)
        };
    }

    /**
     * Same little-endian layout over 4 bytes; bits above 32 are dropped, e.g. 300 gives 0x2C,
     * 0x01, 0x00, 0x00.
     */
    protected static byte[] toUInt32(long val) {
        return new byte[]{
                (byte) (val & 0xff),
                (byte) (val >> 8 & 0xff),
                (byte) (val >> 16 & 0xff),
                (byte) (val >> 24 & 0xff),
        };
    }

    protected static byte[] convertPoint(double lat, double lon) {
        return convertPoint(new byte[8], 0, lat, lon);
    }

    protected static byte[] convertPoint(byte[] data, int offset, double lat, double lon) {
        if (data.length < offset + 8) {
            throw new ArrayIndexOutOfBoundsException("point byte array too short !");
        }
        // Coordinates become whole millionths of a degree, truncated toward zero. For example, 1.5
        // gives 1500000, and negative values keep their two's complement bytes.
        int latE6 = (int) (lat * 1E06);
        int lonE6 = (int) (lon * 1E06);
        data[offset] = (byte) (latE6 & 0xff);
        data[offset+1] = (byte) (latE6 >> 8 & 0xff);
        data[offset+2] = (byte) (latE6 >>> 16 & 0xff);
        data[offset+3] = (byte) (latE6 >>> 24 & 0xff);

        data[offset+4] = (byte) (lonE6 & 0xff);
        data[offset+5] = (byte) (lonE6 >> 8 & 0xff);
        data[offset+6] = (byte) (lonE6 >>> 16 & 0xff);
        data[offset+7] = (byte) (lonE6 >>> 24 & 0xff);
        return data;
    }

    /**
     * Swaps byte order, e.g. 0x11223344 becomes 0x44332211.
     */
    public static int reverseBytesInt(int i) {
        return ((i & 0xFF) << 24)       |
                ((i & 0xFF00) << 8)     |
                ((i & 0xFF0000) >>> 8)  |
                ((i & 0xFF000000) >>> 24);
    }

    public static short reverseBytesShort(short s) {
        return  (short) (((s & 0xFF) << 8)
                | ((s & 0xFF00) >>> 8));
    }

    public static long reverseBytesLong(long i) {
        return ((i & 0xFFL) << 56) |
                ((i & 0xFF00L) << 40) |
                ((i & 0xFF0000L) << 24) |
                ((i & 0xFF000000L) << 8) |
                ((i & 0xFF00000000L) >>> 8) |
                ((i & 0xFF0000000000L) >>> 24) |
                ((i & 0xFF000000000000L) >>> 40) |
                ((i & 0xFF00000000000000L) >>> 56);
    }

}
