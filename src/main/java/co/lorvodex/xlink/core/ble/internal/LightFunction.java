/*
 * Numbers the light features 0 through 9 as raw ints read via getRaw, listed in declaration order
 * through getEntries.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightFunction.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightFunction {
    /**
     * Raw values here are dense from 0, unlike the LightFunctionType codes that start at 0x10. For
     * example, FunctionAutoSleep is 0 here while LightFunctionType.AutoSleep carries 0x10.
     */
    FunctionAutoSleep(0),
    FunctionVibrateToWakeUp(1),
    FunctionSleepTimeSetting(2),
    FunctionBrakeDetection(3),
    FunctionBrakeTriggerBrightness(4),
    FunctionLightSensingDetection(5),
    FunctionNavigation(6),
    FunctionSynchronousAnimation(7),
    FunctionSportsDataLinkage(8),
    Reserved(9),;

    private static final EnumEntries<LightFunction> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightFunction.Companion;
    private final int raw;

    LightFunction(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<LightFunction> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
