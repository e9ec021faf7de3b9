/*
 * Enumerates the four payment result states (success, fail, cancel, pending), each paired with a
 * lowercase string value from getValue. getEntries returns a Kotlin EnumEntries list built once
 * from values() at class initialization.
 */
package im.xingzhe.activity.web.apppay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppPayResultStatus {
    SUCCESS("success"),
    FAIL("fail"),
    CANCEL("cancel"),
    PENDING("pending");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    AppPayResultStatus(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<AppPayResultStatus> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
