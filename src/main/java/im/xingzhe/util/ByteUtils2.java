/*
 * Converts signed Java bytes to their unsigned values, builds single-bit masks by parsing
 * 8-character binary strings, and formats byte arrays as space-separated, two-digit lowercase hex
 * for logging.
 */
package im.xingzhe.util;

public class ByteUtils2 {

    /**
     * Maps a signed byte to 0..255 by adding 256 to negatives, so -16 becomes 240.
     */
    public static final int byteToUnsignInt(byte b) {
        int val = b;
        if (val < 0) {
            val += 256;
        }
        return val;
    }

    /**
     * Bit index 0 is the leftmost, most significant character. Index 0 gives 01111111 = 127, and
     * index 7 gives 11111110 = 254, which casts to -2. Any index outside 0..7 leaves all ones,
     * which is -1.
     */
    public static final byte createByteFalseOnIndex(int index) {
        StringBuffer bbb = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            if (i != index) {
                bbb.append("1");
            } else {
                bbb.append("0");
            }
        }
        return (byte) Short.parseShort(bbb.toString(), 2);
    }

    /**
     * Uses the same bit order as the mask above: index 0 gives 10000000 = 128, which casts to
     * -128. An index outside 0..7 gives 0.
     */
    public static final byte createByteTrueOnIndex(int index) {
        StringBuffer bbb = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            if (i != index) {
                bbb.append("0");
            } else {
                bbb.append("1");
            }
        }
        return (byte) Short.parseShort(bbb.toString(), 2);
    }

    public static final String printlnByteArrayToUnsignHexString(byte[] buf) {
        if (buf == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // Every byte, the last one included, is followed by a space. An empty array yields an
        // empty string.
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(byteToUnsignInt(buf[i]));
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            buffer.append(hex);
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public static final String printlnByteArrayToUnsignHexString(byte[] buf, int offset, int length) {
        if (buf == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // Positions before the array start still count toward length but are skipped, and the loop
        // stops at the array end. So offset -2 with length 4 prints only indices 0 and 1.
        for (int i = 0; i < length && (i + offset) < buf.length; i++) {
            if (i + offset < 0) {
                continue;
            }
            String hex = Integer.toHexString(byteToUnsignInt(buf[i + offset]));
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            buffer.append(hex);
            buffer.append(" ");
        }
        return buffer.toString();
    }
}
