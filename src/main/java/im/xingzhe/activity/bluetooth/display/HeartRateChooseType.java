/*
 * Three heart-rate choices, HR, MAX and LTHR, with a Kotlin EnumEntries list built once from
 * values() for Kotlin-style access.
 */
package im.xingzhe.activity.bluetooth.display;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HeartRateChooseType {
    HR,
    MAX,
    LTHR;

    private static final EnumEntries<HeartRateChooseType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<HeartRateChooseType> getEntries() {
        return entries;
    }
}
