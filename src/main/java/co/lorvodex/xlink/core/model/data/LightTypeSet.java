/*
 * Turns an integer light-type mask into five booleans, one per LightType checked, plus an ordered
 * set of the types whose bit is set. registerSupport tests each type's bit with BitUtils.isBitSet
 * and adds hits to supportSet, in constructor call order.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class LightTypeSet {
    @JvmField
    public final int raw;
    @JvmField
    @NotNull
    public final Set<LightType> supportSet;

    @JvmField
    public final boolean Reserved0;
    @JvmField
    public final boolean FrontLightSupported;
    @JvmField
    public final boolean TailSupported;
    @JvmField
    public final boolean HeadLightSupported;
    @JvmField
    public final boolean Reserved1;

    @JvmOverloads
    public LightTypeSet(int raw){
        // raw and supportSet are set before the registerSupport calls, because those calls read
        // raw and write to the set.
        this.raw = raw;
        this.supportSet = new LinkedHashSet<>();

        this.Reserved0 = registerSupport(LightType.Reserved0);
        // Field names differ from the enum names: FrontLightSupported reads FrontLight,
        // TailSupported reads TailLight and HeadLightSupported reads HeadLight.
        this.FrontLightSupported = registerSupport(LightType.FrontLight);
        this.TailSupported = registerSupport(LightType.TailLight);
        this.HeadLightSupported = registerSupport(LightType.HeadLight);
        this.Reserved1 = registerSupport(LightType.Reserved1);
    }

    private boolean registerSupport(LightType type){
        boolean support = BitUtils.isBitSet(this.raw, type.bit);
        if(support){
            supportSet.add(type);
        }
        return support;
    }

    @Override
    @NotNull
    public String toString(){
        // Prints supportSet and the five flags but not raw.
        return "LightTypeSet(" +
                "supportSet=" + supportSet +
                ",HeadSupported=" + FrontLightSupported +
                ", Reserved0=" + Reserved0 +
                ", Tail Supported=" + TailSupported +
                ", Confurable Signal Supported=" + HeadLightSupported +
                ", Reserved1=" + Reserved1 +
                ")";
    }
}
