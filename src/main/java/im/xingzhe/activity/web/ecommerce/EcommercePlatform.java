/*
 * Lists two e-commerce platforms, each carrying a display name written in Chinese and the Android
 * package name of that platform's app, both fixed per constant. getEntries returns a Kotlin
 * EnumEntries list created once from values() when the class initializes.
 */
package im.xingzhe.activity.web.ecommerce;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EcommercePlatform {
    TAOBAO("淘宝", "com.taobao.taobao"),
    JD("京东", "com.jingdong.app.mall");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String displayName;
    @NotNull
    private final String packageName;

    EcommercePlatform(String displayName, String packageName) {
        this.displayName = displayName;
        this.packageName = packageName;
    }

    @NotNull
    public static EnumEntries<EcommercePlatform> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getDisplayName() {
        return displayName;
    }

    @NotNull
    public final String getPackageName() {
        return packageName;
    }
}
