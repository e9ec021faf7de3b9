package co.lorvodex.xlink.core.model.data;

import d9.f;
import d9.j_2;

import java.util.LinkedHashSet;
import java.util.Set;

import annotations2.NotNull2;

import util.BitUtils;

/**
 * Decodes the device's map feature mask. Each boolean mirrors one XossMapFeature bit.
 */
public final class XossMapFeatures {
    @f
    public final int raw;
    @f
    @NotNull2
    public final Set<XossMapFeature> supportSet;
    @f
    public final boolean mapSupported;
    @f
    public final boolean headingRenderSupported;
    @f
    public final boolean roadNameDisplaySupported;
    @f
    public final boolean wgs84Supported;
    @f
    public final boolean gcj02Supported;
    @f
    public final boolean osmMapFileSupported;
    @f
    public final boolean aMapFileSupported;
    @f
    public final boolean baiduMapFileSupported;
    @f
    public final boolean trackRenderSupported;

    @j_2
    public XossMapFeatures(int raw) {
        this.raw = raw;
        this.supportSet = new LinkedHashSet();
        this.mapSupported = this.registerSupport(XossMapFeature.MapSupport);
        this.headingRenderSupported = this.registerSupport(XossMapFeature.HeadingRenderSupport);
        this.roadNameDisplaySupported = this.registerSupport(XossMapFeature.RoadNameDisplaySupport);
        this.wgs84Supported = this.registerSupport(XossMapFeature.Wgs84Support);
        this.gcj02Supported = this.registerSupport(XossMapFeature.Gcj02Support);
        this.osmMapFileSupported = this.registerSupport(XossMapFeature.OsmMapFileSupport);
        this.aMapFileSupported = this.registerSupport(XossMapFeature.AMapFileSupport);
        this.baiduMapFileSupported = this.registerSupport(XossMapFeature.BaiduMapFileSupport);
        this.trackRenderSupported = this.registerSupport(XossMapFeature.TrackRenderSupport);
    }

    /**
     * Returns whether the feature's bit is set in raw and adds it to supportSet if so. A constant
     * not registered in the constructor is never reported.
     */
    private boolean registerSupport(XossMapFeature function) {
        boolean support = BitUtils.isBitSet(this.raw, function.bit);
        if (support) {
            this.supportSet.add(function);
        }

        return support;
    }

    @Override
    @NotNull2
    public String toString() {
        return "XossMapFeatures(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
