/*
 * Assigns short op codes to remote control point commands, read via getValue, with getEntries
 * listing them in declaration order.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RemoteControlPointOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteControlPointOpCode {
    requestControl(0),
    reset(1),
    setRemoteType(2),
    setRemoteMode(3),
    /**
     * Codes are sparse: after 3 the next is 6, then 10, 11 and 18, so ordinal and value diverge
     * from here on. For example, setScreenLuminance has ordinal 4 but value 6.
     */
    setScreenLuminance(6),
    setWorkoutData(10),
    setNavigation(11),
    setTimeOfSleep(18),
    response(128),
    setDeviceTime(218),
    setDfu(223),
    unknown(255),;

    private static final EnumEntries<RemoteControlPointOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RemoteControlPointOpCode.Companion;
    private final short value;

    RemoteControlPointOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RemoteControlPointOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
