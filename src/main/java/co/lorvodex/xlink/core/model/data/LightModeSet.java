/*
 * Turns an integer light-mode mask into 23 booleans, one per LightMode, plus an ordered set of the
 * modes whose bit is set. The constructor assigns raw, creates supportSet, then calls
 * registerSupport for each mode. That method tests mode.bit in raw with BitUtils.isBitSet, records
 * a hit in the set and returns the result, which becomes the matching field. Every field is final
 * and filled only during construction.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class LightModeSet {
    @JvmField
    public final int raw;
    /**
     * A LinkedHashSet, so the modes appear in the order the constructor checks them, not in enum
     * or bit order; it is empty when no checked bit is set.
     */
    @JvmField
    @NotNull
    public final Set<LightMode> supportSet;

    @JvmField
    public final boolean Off;
    @JvmField
    public final boolean Intensity81_100;
    @JvmField
    public final boolean Intensity61_80;
    @JvmField
    public final boolean Intensity41_60;
    @JvmField
    public final boolean Intensity21_40;
    @JvmField
    public final boolean Intensity20;
    @JvmField
    public final boolean SlowFlash;
    @JvmField
    public final boolean FastFlash;
    @JvmField
    public final boolean RandomFlash;
    @JvmField
    public final boolean Auto;
    @JvmField
    public final boolean LeftSignalOnTemp;
    @JvmField
    public final boolean LeftSignalOn;
    @JvmField
    public final boolean RightSignalOnTemp;
    @JvmField
    public final boolean RightSignalOn;
    @JvmField
    public final boolean DoubleFlash;
    @JvmField
    public final boolean LightOn;
    @JvmField
    public final boolean FallDetection;
    @JvmField
    public final boolean SOSFlash;
    @JvmField
    public final boolean Flash3Hz;
    @JvmField
    public final boolean WarningFlash;
    @JvmField
    public final boolean FallWarningFlash;
    @JvmField
    public final boolean DynamicFlash;
    @JvmField
    public final boolean DynamicColor;

    @JvmOverloads
    public LightModeSet(int raw){
        // Must be set before the registerSupport calls below, which read this.raw; reading it
        // earlier would give the default 0.
        this.raw = raw;
        // Must exist before the first registerSupport call, which adds to it.
        this.supportSet = new LinkedHashSet<>();

        // One call per field. A new LightMode needs both a new field and a call here, or its bit
        // is never reported in supportSet.
        this.Off = registerSupport(LightMode.Off);
        this.Intensity81_100 = registerSupport(LightMode.Intensity81_100);
        this.Intensity61_80 = registerSupport(LightMode.Intensity61_80);
        this.Intensity41_60 = registerSupport(LightMode.Intensity41_60);
        this.Intensity21_40 = registerSupport(LightMode.Intensity21_40);
        this.Intensity20 = registerSupport(LightMode.Intensity20);
        this.SlowFlash = registerSupport(LightMode.SlowFlash);
        this.FastFlash = registerSupport(LightMode.FastFlash);
        this.RandomFlash = registerSupport(LightMode.RandomFlash);
        this.Auto = registerSupport(LightMode.Auto);
        this.LeftSignalOnTemp = registerSupport(LightMode.LeftSignalOnTemp);
        this.LeftSignalOn = registerSupport(LightMode.LeftSignalOn);
        this.RightSignalOnTemp = registerSupport(LightMode.RightSignalOnTemp);
        this.RightSignalOn = registerSupport(LightMode.RightSignalOn);
        this.DoubleFlash = registerSupport(LightMode.DoubleFlash);
        this.LightOn = registerSupport(LightMode.LightOn);
        this.FallDetection = registerSupport(LightMode.FallDetection);
        this.SOSFlash = registerSupport(LightMode.SOSFlash);
        this.Flash3Hz = registerSupport(LightMode.Flash3Hz);
        this.WarningFlash = registerSupport(LightMode.WarningFlash);
        this.FallWarningFlash = registerSupport(LightMode.FallWarningFlash);
        this.DynamicFlash = registerSupport(LightMode.DynamicFlash);
        this.DynamicColor = registerSupport(LightMode.DynamicColor);
    }

    /**
     * Any bit of raw not named by a mode passed here is ignored, though it stays in raw.
     */
    private boolean registerSupport(LightMode mode){
        boolean support = BitUtils.isBitSet(this.raw, mode.bit);
        if(support){
            supportSet.add(mode);
        }
        return support;
    }

    @Override
    @NotNull
    public String toString(){
        // Lists supportSet, then every flag, separated by commas without spaces and with no
        // class-name wrapper; raw is left out.
        return "supportSet=" + supportSet +
                ",Off=" + Off +
                ",Intensity81_100=" + Intensity81_100 +
                ",Intensity61_80=" + Intensity61_80 +
                ",Intensity41_60=" + Intensity41_60 +
                ",Intensity21_40=" + Intensity21_40 +
                ",Intensity20=" + Intensity20 +
                ",SlowFlash=" + SlowFlash +
                ",FastFlash=" + FastFlash +
                ",RandomFlash=" + RandomFlash +
                ",Auto=" + Auto +
                ",LeftSignalOnTemp=" + LeftSignalOnTemp +
                ",LeftSignalOn=" + LeftSignalOn +
                ",RightSignalOnTemp=" + RightSignalOnTemp +
                ",RightSignalOn=" + RightSignalOn +
                ",DoubleFlash=" + DoubleFlash +
                ",LightOn=" + LightOn +
                ",FallDetection=" + FallDetection +
                ",SOSFlash=" + SOSFlash +
                ",Flash3Hz=" + Flash3Hz +
                ",WarningFlash=" + WarningFlash +
                ",FallWarningFlash=" + FallWarningFlash +
                ",DynamicFlash=" + DynamicFlash +
                ",DynamicColor=" + DynamicColor;
    }
}
