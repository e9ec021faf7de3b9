/*
 * States a light device can be shown in, on, off or not connected, plus a Kotlin EnumEntries list
 * of them built once from values().
 */
package im.xingzhe.activity.bluetooth.light;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LightDeviceState {
    ON,
    OFF,
    UNCONNECTED;

    private static final EnumEntries<LightDeviceState> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LightDeviceState> getEntries() {
        return entries;
    }
}
