/*
 * Two-value enum DOWNLOADING then SENDING, with a cached Kotlin EnumEntries list in declaration
 * order.
 */
package im.xingzhe.xlink.home.selrirel.lordevio;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImportPhase {
    DOWNLOADING,
    SENDING;
    private static final EnumEntries<ImportPhase> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImportPhase> getEntries() {
        return entries;
    }
}
