/*
 * Assigns a short op code to each light control point command, with 128 for a response, 223 for
 * DFU setup and 255 for unknown. getValue returns the code and getEntries returns the constants in
 * declaration order.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightControlPointOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightControlPointOpCode {
    requestControl(0),
    reset(1),
    setLigthType(2),
    setLightMode(3),
    setLightBeamMode(4),
    setLightFocus(5),
    setLightIntensity(6),
    setLightIntensityMode(7),
    setFallDetectionMode(8),
    setLightColor(9),
    setWorkoutData(10),
    setNavigation(11),
    /**
     * Codes 12 through 15 are skipped, and 16 through 26 are the same numbers as the
     * LightFunctionType bytes 0x10 through 0x1A.
     */
    AutoSleep(16),
    VibrateToWakeUp(17),
    SleepModeTime(18),
    BrakeDetectionEnable(19),
    BrakeTriggerBrightness(20),
    LightSensingDetection(21),
    TeamFlashAnimationEnable(22),
    NavigationEnable(23),
    SportsDataLinkageEnable(24),
    CurrentAnimationID(25),
    CurrentTeamFlashAnimationID(26),
    /**
     * The short literal widens to the int parameter and is narrowed back in the constructor,
     * leaving 128.
     */
    responseCode((short) 128),
    setupDFU((short) 223),

    unknown((short) 255),;

    private static final EnumEntries<LightControlPointOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightControlPointOpCode.Companion;
    private final short value;

    LightControlPointOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<LightControlPointOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
