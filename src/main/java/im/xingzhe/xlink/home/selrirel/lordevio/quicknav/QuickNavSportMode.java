/*
 * Four modes, each tied to a fixed lowercase query string, plus a cached Kotlin EnumEntries list
 * in declaration order.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuickNavSportMode {
    WALK("walk"),
    BIKE("bike"),
    EBIKE("ebike"),
    CAR("car");
    private static final EnumEntries<QuickNavSportMode> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant and kept apart from name(). For example, EBIKE.getQueryValue() is
     * "ebike" while name() is "EBIKE".
     */
    @NotNull
    private final String queryValue;

    QuickNavSportMode(String queryValue) {
        this.queryValue = queryValue;
    }

    @NotNull
    public static EnumEntries<QuickNavSportMode> getEntries() {
        return entries;
    }

    @NotNull
    public final String getQueryValue() {
        return queryValue;
    }
}
