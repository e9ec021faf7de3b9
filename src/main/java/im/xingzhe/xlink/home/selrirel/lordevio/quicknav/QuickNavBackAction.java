/*
 * Three-value enum EXIT_PAGE, BACK_TO_SEARCH, BACK_TO_DESTINATION, exposing a Kotlin EnumEntries
 * list built once in declaration order.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuickNavBackAction {
    EXIT_PAGE,
    BACK_TO_SEARCH,
    BACK_TO_DESTINATION;
    private static final EnumEntries<QuickNavBackAction> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QuickNavBackAction> getEntries() {
        return entries;
    }
}
