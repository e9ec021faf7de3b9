/*
 * Maps each FTMS control point request name to its numeric op code, held as a short so that codes
 * above 127 such as 128 and 255 stay positive. Callers read the code through getValue and walk all
 * constants in declaration order through getEntries. The Companion field hands out the companion
 * instance of the model.data type with the same name.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.FTMSControlPointRequestCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FTMSControlPointRequestCode {
    RequestControl(0),
    Reset(1),
    SetTargetSpeed(2),
    SetTargetInclination(3),
    SetTargetResistanceLevel(4),
    SetTargetPower(5),
    SetTargetHeartRate(6),
    StartOrResume(7),
    StopOrPause(8),
    SetTargetedExpendedEnergy(9),
    SetTargetedNumberOfSteps(10),
    SetTargetedNumberOfStrides(11),
    SetTargetedDistance(12),
    SetTargetedTrainingTime(13),
    SetTargetedTimeInTwoHeartRateZones(14),
    SetTargetedTimeInThreeHeartRateZones(15),
    SetTargetedTimeInFiveHeartRateZones(16),
    SetIndoorBikeSimulationParameters(17),
    SetWheelCircumference(18),
    SpinDownControl(19),
    SetTargetedCadence(20),

    /**
     * Codes 21 through 127 have no constant, so the values jump from 20 straight to 128.
     */
    ResponseCode(128),
    UnKnown(255);

    private static final EnumEntries<FTMSControlPointRequestCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.FTMSControlPointRequestCode.Companion;
    private final short value;

    FTMSControlPointRequestCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<FTMSControlPointRequestCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
