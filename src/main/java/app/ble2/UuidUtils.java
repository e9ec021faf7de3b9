package app.ble2;

import java.util.List;
import java.util.UUID;

/**
 * Compares GATT UUIDs. One in the Bluetooth base UUID (xxxxxxxx-0000-1000-8000-00805F9B34FB)
 * is compared by its short form, the leading 32 bits; any other is matched in full.
 */
public abstract class UuidUtils {

    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private static boolean isBaseUuid(UUID uuid) {
        return uuid.getLeastSignificantBits() == BASE_UUID.getLeastSignificantBits()
                && (uuid.getMostSignificantBits() & 0xFFFFFFFFL) == BASE_UUID.getMostSignificantBits();
    }

    public static boolean matchesShortUuid(UUID a, UUID b) {
        if (a == null || b == null) return false;
        if (isBaseUuid(a) && isBaseUuid(b)) {
            return (a.getMostSignificantBits() >>> 32) == (b.getMostSignificantBits() >>> 32);
        }
        return a.equals(b);
    }

    /** Whether the list (a scan record's service UUIDs, null when it has none) holds the UUID. */
    public static boolean containsUuid(List<UUID> uuids, UUID uuid) {
        if (uuids == null) return false;
        for (UUID u : uuids) {
            if (matchesShortUuid(u, uuid)) return true;
        }
        return false;
    }
}
