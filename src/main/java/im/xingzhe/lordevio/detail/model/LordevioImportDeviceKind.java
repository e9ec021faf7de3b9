package im.xingzhe.lordevio.detail.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.k;

/**
 * 设备类型
 */
public enum LordevioImportDeviceKind {
    XOSS_SPRINT,
    XOSS_NAV,

    XLINK,
    WEAR;

    /**
     * Cached once; unlike values(), getEntries hands back one shared read-only list.
     */
    private static final EnumEntries<LordevioImportDeviceKind> allEntries = EnumEntriesKt.enumEntries(values());

    @k
    public static EnumEntries<LordevioImportDeviceKind> getEntries() {
        return allEntries;
    }
}
