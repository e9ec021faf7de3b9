/*
 * Seven-value enum from SELECT_DESTINATION to SENT. Ordinals follow declaration order, so
 * inserting a value shifts every later ordinal and entries position.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuickNavPhase {
    SELECT_DESTINATION,
    DESTINATION_SELECTED,
    PLANNING,
    PLAN_SUCCESS,
    PREVIEW,
    SENDING,
    SENT;
    private static final EnumEntries<QuickNavPhase> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QuickNavPhase> getEntries() {
        return entries;
    }
}
