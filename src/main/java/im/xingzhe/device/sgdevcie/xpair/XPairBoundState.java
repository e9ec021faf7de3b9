/*
 * Four-constant enum whose getEntries exposes the constants in declaration order.
 */
package im.xingzhe.device.sgdevcie.xpair;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XPairBoundState {
    bounding,


    failed,

    failed_bounded,

    none;


    public static @NotNull EnumEntries<XPairBoundState> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() during class initialization, so each getEntries call returns the
     * same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
