/*
 * Two-state flag telling whether the user profile section is being edited, with its constants
 * exposed through a Kotlin EnumEntries list built once from values() when the enum loads.
 */
package im.xingzhe.activity.bluetooth.display;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 用户信息模块，是否处于编辑状态
 */
public enum UserProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    private static final EnumEntries<UserProfileSettingState> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<UserProfileSettingState> getEntries() {
        return entries;
    }
}
