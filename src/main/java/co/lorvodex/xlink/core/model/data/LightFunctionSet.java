/*
 * Turns an integer capability mask from a light into one boolean per LightFunction and an ordered
 * set of the supported ones. The constructor stores raw, creates the set, then passes each
 * function to registerSupport. That method tests the function's bit with BitUtils.isBitSet. The
 * fields are final, so the result is fixed once construction ends.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class LightFunctionSet {
    @JvmField
    @NotNull
    public final Set<LightFunction> supportSet;
    @JvmField
    public final int raw;

    @JvmField
    public final boolean FunctionAutoSleep;
    @JvmField
    public final boolean FunctionVibrateToWakeUp;
    @JvmField
    public final boolean FunctionSleepTimeSetting;
    @JvmField
    public final boolean FunctionBrakeDetection;
    @JvmField
    public final boolean FunctionBrakeTriggerBrightness;
    @JvmField
    public final boolean FunctionLightSensingDetection;
    @JvmField
    public final boolean FunctionNavigation;
    @JvmField
    public final boolean FunctionSynchronousAnimation;
    @JvmField
    public final boolean FunctionSportsDataLinkage;
    @JvmField
    public final boolean Reserved;

    @JvmOverloads
    public LightFunctionSet(int raw){
        // raw must be assigned before any registerSupport call, because that method reads this.raw
        // and would otherwise see the default 0.
        this.raw = raw;
        // Created before the first registerSupport call, which adds to it; if it were still null,
        // any set bit would throw NullPointerException.
        this.supportSet = new LinkedHashSet<>();

        // The order of these calls sets the order of supportSet and so its order in toString.
        this.FunctionAutoSleep = registerSupport(LightFunction.FunctionAutoSleep);
        this.FunctionVibrateToWakeUp = registerSupport(LightFunction.FunctionVibrateToWakeUp);
        this.FunctionSleepTimeSetting = registerSupport(LightFunction.FunctionSleepTimeSetting);
        this.FunctionBrakeDetection = registerSupport(LightFunction.FunctionBrakeDetection);
        this.FunctionBrakeTriggerBrightness = registerSupport(LightFunction.FunctionBrakeTriggerBrightness);
        this.FunctionLightSensingDetection = registerSupport(LightFunction.FunctionLightSensingDetection);
        this.FunctionNavigation = registerSupport(LightFunction.FunctionNavigation);
        this.FunctionSynchronousAnimation = registerSupport(LightFunction.FunctionSynchronousAnimation);
        this.FunctionSportsDataLinkage = registerSupport(LightFunction.FunctionSportsDataLinkage);
        this.Reserved = registerSupport(LightFunction.Reserved);
    }

    /**
     * Returning the same bit result that decides set membership keeps each flag field in step with
     * supportSet.
     */
    private boolean registerSupport(LightFunction function){
        boolean support = BitUtils.isBitSet(this.raw, function.bit);
        if(support){
            supportSet.add(function);
        }
        return support;
    }

    @Override
    @NotNull
    public String toString(){
        return "LightFunctionSet(" +
                "raw=" + this.raw +
                ", supportSet=" + this.supportSet +
                ", FunctionAutoSleep=" + this.FunctionAutoSleep +
                ", FunctionVibrateToWakeUp=" + this.FunctionVibrateToWakeUp +
                ", FunctionSleepTimeSetting=" + this.FunctionSleepTimeSetting +
                ", FunctionBrakeDetection=" + this.FunctionBrakeDetection +
                ", FunctionBrakeTriggerBrightness=" + this.FunctionBrakeTriggerBrightness +
                ", FunctionLightSensingDetection=" + this.FunctionLightSensingDetection +
                ", FunctionNavigation=" + this.FunctionNavigation +
                ", FunctionSynchronousAnimation=" + this.FunctionSynchronousAnimation +
                ", FunctionSportsDataLinkage=" + this.FunctionSportsDataLinkage +
                ", Reserved=" + this.Reserved +
                ")";
    }
}
