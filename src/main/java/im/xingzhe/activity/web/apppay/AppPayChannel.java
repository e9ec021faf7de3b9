/*
 * Enumerates the two app payment channels, each paired with a lowercase string value read through
 * getValue. getEntries returns a Kotlin EnumEntries list built once from values() when the class
 * initializes.
 */
package im.xingzhe.activity.web.apppay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppPayChannel {
    WECHAT("wechat"),
    ALIPAY("alipay");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    AppPayChannel(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<AppPayChannel> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
