/*
 * Lists the axes a swipe can lock to, starting as undecided, and exposes them as an EnumEntries
 * list built once from values().
 */
package im.xingzhe.mine;

import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntriesKt;

public enum SwipeAxis {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL;

    private static final EnumEntries<SwipeAxis> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SwipeAxis> getEntries() {
        return entries;
    }
}
