/*
 * Edit or view mode for the user profile setting screen; getEntries hands out a single Kotlin
 * EnumEntries list created once from values().
 */
package im.xingzhe.device.fgdevice.setting.fragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UserProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    private static final EnumEntries<UserProfileSettingState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<UserProfileSettingState> getEntries() {
        return $ENTRIES;
    }
}
