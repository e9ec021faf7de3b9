package im.xingzhe.mine;

import kotlin.enums.EnumEntries;

import annotations2.NotNull2;

import kotlin.enums.EnumEntriesKt;

public enum SwipeAxis {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<SwipeAxis> entries = EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<SwipeAxis> getEntries() {
        return entries;
    }
}
