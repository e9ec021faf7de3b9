/*
 * Turns an integer map feature mask into nine booleans, one per XossMapFeature, plus an ordered
 * set of the supported features. The constructor assigns raw, creates supportSet, then calls
 * registerSupport for each feature in enum order. That method tests the feature's bit with
 * BitUtils.isBitSet, adds hits to the set and returns the result for the matching field.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossMapFeatures {
    @JvmField
    public final int raw;
    @JvmField
    @NotNull
    public final Set<XossMapFeature> supportSet;
    @JvmField
    public final boolean mapSupported;
    @JvmField
    public final boolean headingRenderSupported;
    @JvmField
    public final boolean roadNameDisplaySupported;
    @JvmField
    public final boolean wgs84Supported;
    @JvmField
    public final boolean gcj02Supported;
    @JvmField
    public final boolean osmMapFileSupported;
    @JvmField
    public final boolean aMapFileSupported;
    @JvmField
    public final boolean baiduMapFileSupported;
    @JvmField
    public final boolean trackRenderSupported;

    @JvmOverloads
    public XossMapFeatures(int raw) {
        // Both assignments must come before the registerSupport calls, which read raw and write to
        // supportSet.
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
     * Bits of raw outside those of the features passed here are never reported, though they remain
     * in raw.
     */
    private boolean registerSupport(XossMapFeature function) {
        boolean support = BitUtils.isBitSet(this.raw, function.bit);
        if (support) {
            this.supportSet.add(function);
        }

        return support;
    }

    @Override
    @NotNull
    public String toString() {
        // Only raw and supportSet are printed; the boolean fields are left out.
        return "XossMapFeatures(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
