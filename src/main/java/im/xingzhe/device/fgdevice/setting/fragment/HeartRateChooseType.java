/*
 * Three heart-rate choices, HR, MAX and LTHR; getEntries returns one cached Kotlin EnumEntries
 * list built from values() at class load.
 */
package im.xingzhe.device.fgdevice.setting.fragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HeartRateChooseType {
    HR,MAX,LTHR;

    private static final EnumEntries<HeartRateChooseType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<HeartRateChooseType> getEntries() {
        return $ENTRIES;
    }
}
