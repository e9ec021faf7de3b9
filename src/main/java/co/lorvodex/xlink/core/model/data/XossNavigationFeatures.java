/*
 * Turns an integer navigation feature mask into six booleans, one per XossNavigationFeature, plus
 * an ordered set of the supported features. The constructor stores raw, creates supportSet, then
 * calls registerSupport for each feature in enum order. That method tests the bit with
 * BitUtils.isBitSet and adds hits to the set.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossNavigationFeatures {
    @JvmField
    public final int raw;
    @JvmField
    @NotNull
    public final Set<XossNavigationFeature> supportSet;
    @JvmField
    public final boolean roFileRouteSupported;
    @JvmField
    public final boolean jsonFileRouteSupported;
    @JvmField
    public final boolean gpxFileRouteSupported;
    @JvmField
    public final boolean deviationReplanSupported;
    @JvmField
    public final boolean externalDeviceSupported;
    @JvmField
    public final boolean navigationVoiceSupported;

    @JvmOverloads
    public XossNavigationFeatures(int raw) {
        // raw and the set must be ready before the registerSupport calls, which read one and add
        // to the other.
        this.raw = raw;
        this.supportSet = new LinkedHashSet();
        this.roFileRouteSupported = this.registerSupport(XossNavigationFeature.RoFileRouteSupport);
        this.jsonFileRouteSupported = this.registerSupport(XossNavigationFeature.JsonFileRouteSupport);
        this.gpxFileRouteSupported = this.registerSupport(XossNavigationFeature.GpxFileRouteSupport);
        this.deviationReplanSupported = this.registerSupport(XossNavigationFeature.DeviationReplanSupport);
        // This field's name drops the Navigation prefix of the enum constant it reads.
        this.externalDeviceSupported = this.registerSupport(XossNavigationFeature.NavigationExternalDeviceSupport);
        this.navigationVoiceSupported = this.registerSupport(XossNavigationFeature.NavigationVoiceSupport);
    }

    private boolean registerSupport(XossNavigationFeature function) {
        boolean support = BitUtils.isBitSet(this.raw, function.bit);
        if (support) {
            this.supportSet.add(function);
        }

        return support;
    }

    @Override
    @NotNull
    public String toString() {
        // Only raw and supportSet are printed, not the boolean fields.
        return "XossNavigationFeatures(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
