package im.xingzhe.util;

/**
 * Bytes as hex text for logs: two upper-case digits a byte, separated by spaces in toHexString.
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "01 A2 FF"; "" for null or no bytes.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(DIGITS[(bytes[i] >> 4) & 0xF]).append(DIGITS[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    /**
     * "01A2FF"; "" for null or no bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes).replace(" ", "");
    }
}
