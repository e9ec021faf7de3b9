package im.xingzhe.device.fgdevice.setting.fragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

/**
 * Whether the user profile screen is being edited or only viewed.
 */
public enum UserProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    private static final EnumEntries<UserProfileSettingState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<UserProfileSettingState> getEntries() {
        return $ENTRIES;
    }
}
