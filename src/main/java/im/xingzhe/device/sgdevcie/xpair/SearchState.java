/*
 * Three-state enum; getEntries returns its constants in declaration order as a list built once
 * from values().
 */
package im.xingzhe.device.sgdevcie.xpair;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SearchState {

    searching,

    found,

    failed;

    public static @NotNull EnumEntries<SearchState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
