package im.xingzhe.activity.bluetooth.display;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

/**
 * 用户信息模块，是否处于编辑状态
 */
public enum UserProfileSettingState {
    IS_EDIT,
    NO_EDIT;

    /**
     * Cached once when the class loads; getEntries() always returns this same instance.
     */
    private static final EnumEntries<UserProfileSettingState> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<UserProfileSettingState> getEntries() {
        return entries;
    }
}
