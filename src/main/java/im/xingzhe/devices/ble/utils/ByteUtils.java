/*
 * Static helpers convert byte arrays to and from short and int values in a chosen byte order,
 * format a byte as two hex digits, and turn strings into bytes and back with a named charset. The
 * readers mask each byte with 0xff before shifting, so negative bytes do not sign-extend into
 * higher bits. The assertNull and assertNotNull methods treat an array as empty when it is null,
 * has length zero, or holds only zero bytes in the checked range. bytesToString follows that rule.
 */
package im.xingzhe.devices.ble.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    /**
     * 字节数组，从index开始，取两个字节，按大端排序转化成short
     */
    public static short toShortBE(byte[] data, int index) {
        short s;
        // Example: bytes {0x12, 0x34} at index give 0x1234. index + 1 must lie inside the array.
        s = (short) (((data[index] & 0xff) << 8) | (data[index + 1] & 0xff));
        return s;
    }

    /**
     * 字节数组，从index开始，取两个字节，按小端排序转化成short
     */
    public static short toShortLE(byte[] data, int index) {
        short s;
        // Example: bytes {0x34, 0x12} give 0x1234, because the first byte is the low one.
        s = (short) ((data[index] & 0xff) | (data[index + 1] & 0xff) << 8);
        return s;
    }

    /**
     * short按大端排序，转化成字节数组
     *
     * @param sData    short变量
     * @param outArray 输出的字节数组
     * @param index    输出数组的起始位置
     */
    public static void shortToBytesBe(short sData, byte[] outArray, int index) {
        outArray[index + 1] = (byte) (sData & 0xff);
        // The cast keeps the low eight bits of the shifted value, so 0x1234 writes 0x12 at index
        // and 0x34 at index + 1.
        outArray[index] = (byte) (sData >> 8);
    }

    /**
     * 把int数据写入4字节数据，小端int
     */
    public static byte[] intToBytesLE(int val) {
        byte[] lens = new byte[4];
        // Example: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
        lens[0] = ((byte) (val & 0xff));
        lens[1] = ((byte) ((val >> 8) & 0xff));
        lens[2] = ((byte) ((val >> 16) & 0xff));
        lens[3] = ((byte) ((val >> 24) & 0xff));
        return lens;
    }

    public static int bytesToIntBE(byte[] array, int start) {
        // Each mask removes sign-extension bits, so {0x80, 0x00, 0x00, 0x01} yields 0x80000001,
        // which is a negative int.
        int integer = (array[start] << 24) & 0xFF000000;
        integer |= (array[start + 1] << 16) & 0x00FF0000;
        integer |= (array[start + 2] << 8) & 0x0000FF00;
        integer |= (array[start + 3]) & 0x000000FF;
        return integer;
    }

    /**
     * 字节型整数转16进制
     *
     * @param data 字节变量
     */
    public static String toHex(byte data) {


        int returnData = (int) data & 0xff;
        String hexStr = Integer.toHexString(returnData);
        // Pads a single digit, so 5 gives "05", and (byte) 0xAB gives "ab" after masking.
        if (hexStr.length() < 2) {
            hexStr = "0" + hexStr;
        }
        return hexStr;
    }

    public static byte[] stringToBytes(String string, String charsetName) {
        if (string == null || string.isEmpty()) {
            // Null and empty strings both give null, not an empty array.
            return null;
        }

        byte[] bytes = null;

        try {
            bytes = string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static String bytesToString(byte[] bytes, String charsetName) {
        // An all-zero array counts as null here, so it returns null rather than a string of NUL
        // characters.
        if (assertNull(bytes)) {
            return null;
        }

        String string = null;

        try {
            string = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return string;
    }

    public static boolean assertNull(byte[] data, int startIndex, int length) {
        return !assertNotNull(data, startIndex, length);
    }

    public static boolean assertNull(byte[] data) {
        return !assertNotNull(data, 0, data != null ? data.length : 0);
    }

    public static boolean assertNotNull(byte[] data, int startIndex, int length) {
        if (data == null || data.length == 0) {
            return false;
        }

        // Only bytes from startIndex up to the array end are scanned. A length of zero or less
        // returns false.
        for (int i = 0; i < length; i++) {
            if ((startIndex + i) < data.length) {
                if (data[startIndex + i] != 0) {
                    return true;
                }
            } else {
                break;
            }
        }

        return false;
    }

    public static boolean assertNotNull(byte[] data) {
        return assertNotNull(data, 0, data != null ? data.length : 0);
    }
}
