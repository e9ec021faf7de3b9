/*
 * Names each map capability with its bit in a map feature mask. The bits run from 0 to 8 in
 * declaration order, and XossMapFeatures tests them.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XossMapFeature {
    MapSupport(0),
    HeadingRenderSupport(1),
    RoadNameDisplaySupport(2),
    Wgs84Support(3),
    Gcj02Support(4),
    OsmMapFileSupport(5),
    AMapFileSupport(6),
    BaiduMapFileSupport(7),
    TrackRenderSupport(8);

    /**
     * Passed to BitUtils.isBitSet; changing it changes which bit of the mask reports this feature.
     */
    @JvmField
    public final int bit;

    private XossMapFeature(int bit) {
        this.bit = bit;
    }

    @NotNull
    public static EnumEntries<XossMapFeature> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<XossMapFeature> ENTRIES = EnumEntriesKt.enumEntries(values());
}
