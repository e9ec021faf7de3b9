/*
 * Collects alarm parameters as string key-value pairs and packs them into a BBCP ASCII payload.
 * Each setter checks the array length, then writes an enable flag under its letter plus "0" and
 * the values under that letter plus "1" upward. Entries accumulate across calls in a TreeMap, so
 * getBbcpData packs every alarm set so far in sorted key order.
 */
package im.xingzhe.devices.ble.bryton.bbcp;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpData;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpValidationException;
import java.util.TreeMap;

/**
 * BBCP alarm settings
 */
public class AlarmSettings {

    /**
     * Sorted by key string, so entries pack as A0, A1, …, B0, … regardless of the order the
     * setters were called.
     */
    private TreeMap<String, String> settings = new TreeMap<String, String>();

    public boolean setSmartAlarm(boolean enabled, String[] values) {
        boolean res = true;
        // A wrong-length array returns false before anything is written, leaving earlier settings
        // untouched.
        if (values.length != 3)
            return false;
        String subType = "A";
        putInMap(enabled, values, subType);
        return res;
    }

    public boolean setNodAlarm(boolean enabled, String[] values) {
        boolean res = true;
        if (values.length != 2)
            return false;
        String subType = "B";
        putInMap(enabled, values, subType);
        return res;
    }

    public boolean setIdleAlert(boolean enabled, String[] values) {
        boolean res = true;
        if (values.length != 3)
            return false;
        String subType = "C";
        putInMap(enabled, values, subType);
        return res;
    }

    byte[] getBbcpData() throws BbcpValidationException {
        return BbcpData.packAsciiPayload(this.settings);
    }

    /**
     * For example, enabled true with {"x", "y"} and subType "B" stores B0=1, B1=x, B2=y,
     * overwriting any previous B entries with the same keys.
     */
    private void putInMap(boolean enabled, String[] values, String subType) {
        if (enabled)
            settings.put(subType + "0", "1");
        else
            settings.put(subType + "0", "0");
        for (int i = 0; i < values.length; i++) {
            settings.put(subType + (i + 1), values[i]);
        }
    }
}
