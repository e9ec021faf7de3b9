/*
 * Fixed set of advertisement slots, each holding the string link key it is created with and cannot
 * change afterwards.
 */
package im.xingzhe.dynamicad;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DynamicAdPlacement {

    /**
     * 设备页顶部横幅广告
     */
    DEVICE_XINGZHE_XOSS("app_device_xingzhexoss"),

    /**
     * 路书页广告
     */
    ROUTE_BOOK_TOP_BANNER("app_dorrorix_top_banner"),

    /**
     * 设备页广告
     */
    DEVICE_TOP_BANNER("app_device_top_banner"),

    /**
     * 路书页中间广告
     */
    ROUTE_BOOK_MIDDLE_BANNER("app_dorrorix_middle_banner"),
    ;

    /**
     * Built once from values() when the class loads and returned as is by getEntries, so repeated
     * calls do not make new arrays.
     */
    private static final EnumEntries<DynamicAdPlacement> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String linkKey;

    DynamicAdPlacement(String linkKey) {
        this.linkKey = linkKey;
    }

    @NotNull
    public static EnumEntries<DynamicAdPlacement> getEntries() {
        return entries;
    }

    @NotNull
    public final String getLinkKey() {
        return linkKey;
    }
}
