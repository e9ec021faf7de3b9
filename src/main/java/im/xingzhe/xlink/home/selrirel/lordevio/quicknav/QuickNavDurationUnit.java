/*
 * Two-value enum MINUTE_SECOND and HOUR_MINUTE, with a Kotlin EnumEntries list built once from
 * values() in declaration order.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuickNavDurationUnit {
    MINUTE_SECOND,
    HOUR_MINUTE;
    private static final EnumEntries<QuickNavDurationUnit> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QuickNavDurationUnit> getEntries() {
        return entries;
    }
}
