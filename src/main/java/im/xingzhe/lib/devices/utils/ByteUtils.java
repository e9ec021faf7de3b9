package im.xingzhe.lib.devices.utils;

import java.io.UnsupportedEncodingException;

/**
 * Byte-array helpers for device protocols: big- and little-endian integer packing and unpacking,
 * hex formatting and charset conversion. The null and empty checks all derive from
 * assertNotNull(data, start, length), which tests whether a range holds any nonzero byte. For
 * example, bytesToString treats an all-zero buffer the same as null.
 */
public class ByteUtils {

    /**
     * Returns true at the first nonzero byte in the range. It returns false for null or empty
     * input, for an all-zero range, and when the range reaches the array end first. So {0, 0, 5}
     * with start 0 and length 3 gives true, while {0, 0} with length 5 gives false.
     */
    public static boolean assertNotNull(byte[] data, int start, int length) {
        if (data == null || data.length == 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            int index = start + i;
            if (index >= data.length) {
                return false;
            }
            if (data[index] != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean assertNull(byte[] data, int start, int length) {
        return !assertNotNull(data, start, length);
    }

    public static int byte2Int(byte b) {
        return (b & 0xFF);
    }

    public static int bytesToIntBE(byte[] src, int offset) {
        int value;
        // Masking after each shift drops the sign extension of negative bytes. {0x12, 0x34, 0x56,
        // 0x78} gives 0x12345678. Four bytes from offset must exist.
        value = ((src[offset] << 24) & 0xFF000000)
                | ((src[offset + 1] << 16) & 0xFF0000)
                | ((src[offset + 2] << 8) & 0xFF00)
                | (src[offset + 3] & 0x00ff);
        return value;
    }

    public static int bytesToIntLE(byte[] src, int offset) {
        int value;
        value = (src[offset] & 0xff)
                | ((src[offset + 1] & 0xff) << 8)
                | ((src[offset + 2] & 0xff) << 16)
                | ((src[offset + 3] & 0xff) << 24);
        return value;
    }

    public static String bytesToString(byte[] bytes, String charset) {
        // Null, empty and all-zero arrays all return null, so a zero-filled buffer is never
        // decoded into a string.
        if (assertNull(bytes)) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte hexToByte(String byteStr) {
        // Parses as int and keeps only the low 8 bits, so "ff" gives 255, which becomes -1 as a
        // byte.
        return ((byte) Integer.parseInt(byteStr, 16));
    }

    public static void intToBytesLE(int value, byte[] dest, int offset) {
        // The low byte goes first, so 0x12345678 is written as 78 56 34 12. >>> avoids
        // sign-filling but changes nothing here because of the 0xFF mask.
        dest[offset  ] = (byte) ((value) & 0xFF);
        dest[offset +1] = (byte) ((value >>> 8) & 0xFF);
        dest[offset +2] = (byte) ((value >>> 16) & 0xFF);
        dest[offset + 3] = (byte) ((value >>> 24) & 0xFF);
    }

    public static int littleEndianBytesToInt(byte[] bytes) {
        int value = 0 ;
        // Reads from the last byte down, so bytes[0] ends up least significant. {0x01, 0x02} gives
        // 0x0201 (513) and an empty array gives 0. Beyond 4 bytes, the later bytes are shifted out
        // of the int.
        for (int i = bytes.length -1; i >= 0; i--) {
            value <<= 8;
            value = value | (bytes[i] & 0xff);
        }
        return value;
    }

    public static final String printlnByteArrayToUnsignHexString(byte[] bytes ,int index ,int length) {
        StringBuffer stringBuffer = new StringBuffer();
        for(int i =0; i<length; i++){
            if(i+index < bytes.length){
                // Each byte becomes two lowercase digits followed by a space, so {0x0A, 0xFF}
                // gives "0a ff ". Output stops at the array end even if length asks for more.
                String out = Integer.toHexString(bytes[i + index]&0xff);
                if(out.length()==1){
                    out = "0"+out;
                }
                stringBuffer.append(out).append(" ");
            }else{
                break;
            }
        }
        return stringBuffer.toString();
    }

    public static void shortToBytesBe(short value, byte[] dest,int offset)
    {

        dest[offset+1] = (byte) (value & 0xFF);
        dest[offset] = (byte) (value >> 8);
    }

    public static byte[] stringToBytes(String value, String code) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return value.getBytes(code);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] stringToLittleEndianByteArray(String src) {
        // Uses the platform default charset, then reverses the byte order, so "ab" gives {'b',
        // 'a'}.
        byte[] bytes = src.getBytes();
        byte[] target = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            target[i] = bytes[bytes.length - i - 1];
        }
        return target;
    }

    public static String toHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    public static short toShortBE(byte[] src, int offset) {
        int value;
        value = ((src[offset] & 0xFF) << 8)
                | (src[offset + 1] & 0x00ff);
        // The cast to short restores the sign, so {0xFF, 0xFE} gives 0xFFFE, which is -2.
        return (short) value;
    }

    public static short toShortLE(byte[] src, int offset) {
        int value;
        value = (src[offset] & 0xff)
                | ((src[offset + 1] & 0xff) << 8);
        return (short) value;
    }

    public static boolean assertNull(byte[] data) {
        // Checks the whole array. A null array is passed with length 0, so it reports null without
        // being indexed.
        return !assertNotNull(data, 0, data != null ? data.length : 0);
    }

    public static boolean assertNotNull(byte[] data) {
        return assertNotNull(data, 0, data != null ? data.length : 0);
    }

    public static byte[] stringToBytes(String value) {
        return stringToBytes(value, "utf-8");
    }

    public static String printlnByteArrayToUnsignHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return printlnByteArrayToUnsignHexString(bytes, 0, bytes.length);
    }

}
