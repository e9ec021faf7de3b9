/*
 * Whether the gear profile screen is in editing mode or not; getEntries returns a cached Kotlin
 * EnumEntries list created once from values().
 */
package im.xingzhe.device.fgdevice.setting.fragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GearProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    private static final EnumEntries<GearProfileSettingState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GearProfileSettingState> getEntries() {
        return $ENTRIES;
    }
}
