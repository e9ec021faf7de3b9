/*
 * Collects alarm settings in a key-sorted string map and packs them into an ASCII BBCP payload
 * through BbcpData. Each setter checks its item count and then writes an enable flag under
 * prefix+"0" and its items under prefix+"1" onwards. The prefixes C, B and A keep the idle, nod
 * and smart alarms apart.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.util.TreeMap;

public class AlarmSettings {

    /**
     * TreeMap keeps the keys in sorted order, so the packed payload does not depend on the order
     * in which the setters were called.
     */
    private TreeMap<String, String> settings = new TreeMap<>();

    /**
     * Example: enabled=true with items {"x","y"} and prefix "B" stores B0=1, B1=x, B2=y. Calling
     * it again overwrites the same keys.
     */
    private void putInMap(boolean enabled, String[] items, String prefix) {
        String key;
        String value;
        if (enabled) {
            settings.put(prefix + "0", "1");
        } else {
            settings.put(prefix + "0", "0");
        }

        int index = 0;
        for (String val : items) {
            value = val;
            key = prefix + String.valueOf(index + 1);
            settings.put(key, value);
            index++;
        }
    }

    byte[] getBbcpData() throws BbcpValidationException {
        return BbcpData.packAsciiPayload(settings);
    }

    public boolean setIdleAlert(boolean enabled, String[] items) {
        // A wrong item count returns false and leaves the map unchanged.
        if (items.length != 3) {
            return false;
        }
        putInMap(enabled, items, "C");
        return true;
    }

    public boolean setNodAlarm(boolean enabled, String[] items) {
        if (items.length != 2) {
            return false;
        }
        putInMap(enabled, items, "B");
        return true;
    }

    public boolean setSmartAlarm(boolean enabled, String[] items) {
        if (items.length != 3) {
            return false;
        }
        putInMap(enabled, items, "A");
        return true;
    }
}
