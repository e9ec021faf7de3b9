/*
 * Turns a raw Bluetooth byte payload into text by dropping trailing zero bytes and decoding what
 * remains as UTF-8; null or empty input gives an empty string.
 */
package im.xingzhe.lib.devices.sprint.utils;

import java.nio.charset.StandardCharsets;

public class BluetoothCharacteristicParseUtils {
    public static String parseBluetoothData(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "";

        int index = bytes.length - 1;
        // trim trailing zero bytes
        while (index >= 0 && bytes[index] == 0) index--;
        // For a four-byte array whose last two bytes are zero, index stops at 1, so target holds
        // the first two bytes; an all-zero array leaves index at -1 and copies nothing.
        byte[] target = new byte[index + 1];
        System.arraycopy(bytes, 0, target, 0, index+1);

        try{
            return new String(target, StandardCharsets.UTF_8);
        }catch (Exception e){
            return new String(target, StandardCharsets.US_ASCII);
        }
    }
}
