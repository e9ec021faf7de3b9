/*
 * Two-constant enum with getEntries listing the constants in declaration order.
 */
package im.xingzhe.device.sgdevcie.xpair;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XPairState {

    pairing,

    failed;


    /**
     * Filled after the constants during class initialization, so it holds both of them.
     */
    private static final EnumEntries<XPairState> $ENTRIES = EnumEntriesKt.enumEntries(values());


    public static @NotNull EnumEntries<XPairState> getEntries() {
        return $ENTRIES;
    }
}
