package im.xingzhe.device.fgdevice.setting.fragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

/**
 * Whether the gear profile screen is being edited or only viewed.
 */
public enum GearProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    private static final EnumEntries<GearProfileSettingState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<GearProfileSettingState> getEntries() {
        return $ENTRIES;
    }
}
