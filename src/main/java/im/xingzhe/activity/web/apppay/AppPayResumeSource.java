/*
 * Enumerates what triggered an app resume (a payment, an app switch, or unknown), each with a
 * lowercase string value. getEntries exposes a Kotlin EnumEntries list built once from values() at
 * class initialization.
 */
package im.xingzhe.activity.web.apppay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppPayResumeSource {
    PAYMENT("payment"),
    APP_SWITCH("app_switch"),
    UNKNOWN("unknown");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    AppPayResumeSource(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<AppPayResumeSource> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
