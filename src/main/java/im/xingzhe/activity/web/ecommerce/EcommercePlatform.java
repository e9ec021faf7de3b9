package im.xingzhe.activity.web.ecommerce;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

public enum EcommercePlatform {
    /**
     * displayName is a Chinese label. packageName is an Android application id and must match the
     * installed app's package exactly.
     */
    TAOBAO("淘宝", "com.taobao.taobao"),
    JD("京东", "com.jingdong.app.mall");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull2
    private final String displayName;
    @NotNull2
    private final String packageName;

    EcommercePlatform(String displayName, String packageName) {
        this.displayName = displayName;
        this.packageName = packageName;
    }

    @NotNull2
    public static EnumEntries<EcommercePlatform> getEntries() {
        return $ENTRIES;
    }

    @NotNull2
    public final String getDisplayName() {
        return displayName;
    }

    @NotNull2
    public final String getPackageName() {
        return packageName;
    }
}
