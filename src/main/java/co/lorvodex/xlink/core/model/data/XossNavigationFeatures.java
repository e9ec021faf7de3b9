package co.lorvodex.xlink.core.model.data;

import d9.f;
import d9.j_2;

import java.util.LinkedHashSet;
import java.util.Set;

import annotations2.NotNull2;

import util.BitUtils;

/**
 * Decodes the device's navigation feature mask into one boolean per XossNavigationFeature.
 */
public final class XossNavigationFeatures {
    @f
    public final int raw;
    @f
    @NotNull2
    public final Set<XossNavigationFeature> supportSet;
    @f
    public final boolean roFileRouteSupported;
    @f
    public final boolean jsonFileRouteSupported;
    @f
    public final boolean gpxFileRouteSupported;
    @f
    public final boolean deviationReplanSupported;
    @f
    public final boolean externalDeviceSupported;
    @f
    public final boolean navigationVoiceSupported;

    @j_2
    public XossNavigationFeatures(int raw) {
        this.raw = raw;
        this.supportSet = new LinkedHashSet();
        this.roFileRouteSupported = this.registerSupport(XossNavigationFeature.RoFileRouteSupport);
        this.jsonFileRouteSupported = this.registerSupport(XossNavigationFeature.JsonFileRouteSupport);
        this.gpxFileRouteSupported = this.registerSupport(XossNavigationFeature.GpxFileRouteSupport);
        this.deviationReplanSupported = this.registerSupport(XossNavigationFeature.DeviationReplanSupport);
        this.externalDeviceSupported = this.registerSupport(XossNavigationFeature.NavigationExternalDeviceSupport);
        this.navigationVoiceSupported = this.registerSupport(XossNavigationFeature.NavigationVoiceSupport);
    }

    /**
     * Returns whether the feature's bit is set in raw and records it in supportSet if so.
     */
    private boolean registerSupport(XossNavigationFeature function) {
        boolean support = BitUtils.isBitSet(this.raw, function.bit);
        if (support) {
            this.supportSet.add(function);
        }

        return support;
    }

    @Override
    @NotNull2
    public String toString() {
        return "XossNavigationFeatures(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
