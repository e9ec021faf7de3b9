/*
 * Enumerates four device kinds, XOSS_SPRINT, XOSS_NAV, XLINK and WEAR, with getEntries returning a
 * Kotlin EnumEntries list built once from values().
 */
package im.xingzhe.lordevio.detail.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 设备类型
 */
public enum LordevioImportDeviceKind {
    XOSS_SPRINT,
    XOSS_NAV,

    XLINK,
    WEAR;

    private static final EnumEntries<LordevioImportDeviceKind> allEntries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LordevioImportDeviceKind> getEntries() {
        return allEntries;
    }
}
