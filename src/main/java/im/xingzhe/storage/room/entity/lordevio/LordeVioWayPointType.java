/*
 * Two way-point kinds, each with a fixed integer code (0 and 1) that getType returns; getEntries
 * exposes the constants as Kotlin EnumEntries built once from values().
 */
package im.xingzhe.storage.room.entity.lordevio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LordeVioWayPointType {
    TYPE_NAVI(0),
    TYPE_POI(1);

    private static final EnumEntries<LordeVioWayPointType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    public final int getType() {
        return type;
    }

    LordeVioWayPointType(int type) {
        this.type = type;
    }

    @NotNull
    public static EnumEntries<LordeVioWayPointType> getEntries() {
        return $ENTRIES;
    }
}
