package im.xingzhe.activity.bluetooth.light;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

/**
 * UNCONNECTED is its own state, separate from OFF.
 */
public enum LightDeviceState {
    ON,
    OFF,
    UNCONNECTED;

    private static final EnumEntries<LightDeviceState> entries = EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<LightDeviceState> getEntries() {
        return entries;
    }
}
