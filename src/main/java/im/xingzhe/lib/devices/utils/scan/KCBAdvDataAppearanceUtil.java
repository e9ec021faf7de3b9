package im.xingzhe.lib.devices.utils.scan;

import android.util.Log;

import java.util.Locale;

/**
 * Reads fields of a BLE advertisement (scan record): a sequence of [length][type][data] structures.
 * The name is the advertised device name, used only in the log.
 */
public class KCBAdvDataAppearanceUtil {

    private static final String TAG = "KCBAdvDataAppearance";

    private static final int TYPE_UUID16_INCOMPLETE = 0x02;
    private static final int TYPE_UUID16_COMPLETE = 0x03;
    private static final int TYPE_APPEARANCE = 0x19;

    /**
     * The appearance (type 0x19) as a number, read little-endian; -1 when the record has none.
     * For example the bytes 81 04 give 0x0481 = 1153.
     */
    public static int parseKCBAdvDataAppearance(String name, byte[] scanRecord) {
        byte[] data = findField(scanRecord, TYPE_APPEARANCE, TYPE_APPEARANCE);
        if (data == null || data.length < 2) {
            return -1;
        }
        int appearance = getAppearaceTenValueLte(data);
        Log.d(TAG, name + ": appearance " + appearance);
        return appearance;
    }

    /**
     * The first 16-bit service UUID (type 0x02 or 0x03) as its two bytes in advertised order, in
     * lower-case hex separated by a space, e.g. "d4 25" for the service 0x25D4; null when the
     * record has none.
     */
    public static String parseKCBAdvDataServiceUUID16(String name, byte[] scanRecord) {
        byte[] data = findField(scanRecord, TYPE_UUID16_INCOMPLETE, TYPE_UUID16_COMPLETE);
        if (data == null || data.length < 2) {
            return null;
        }
        String uuid = String.format(Locale.ROOT, "%02x %02x", data[0] & 0xFF, data[1] & 0xFF);
        Log.d(TAG, name + ": service uuid16 " + uuid);
        return uuid;
    }

    /**
     * Two bytes, least significant first, as a number: {0x81, 0x04} gives 1153.
     */
    public static int getAppearaceTenValueLte(byte[] appearance) {
        return (appearance[0] & 0xFF) | ((appearance[1] & 0xFF) << 8);
    }

    /**
     * The data of the first structure whose type is typeA or typeB, or null.
     */
    private static byte[] findField(byte[] scanRecord, int typeA, int typeB) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // A zero length ends the significant part; a structure running past the end is cut off.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == typeA || type == typeB) {
                byte[] data = new byte[length - 1];
                System.arraycopy(scanRecord, index + 2, data, 0, length - 1);
                return data;
            }
            index += length + 1;
        }
        return null;
    }
}
