package im.xingzhe.activity.web.apppay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

public enum AppPayResultStatus {
    /**
     * getValue returns the lowercase string, which differs in case from name(). Code comparing
     * statuses as text must use getValue.
     */
    SUCCESS("success"),
    FAIL("fail"),
    CANCEL("cancel"),
    PENDING("pending");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull2
    private final String value;

    AppPayResultStatus(String value) {
        this.value = value;
    }

    @NotNull2
    public static EnumEntries<AppPayResultStatus> getEntries() {
        return $ENTRIES;
    }

    @NotNull2
    public final String getValue() {
        return value;
    }
}
