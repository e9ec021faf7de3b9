/*
 * Decodes an int mask into screen feature support, checking each XossScreenFeature from
 * SegmentScreen at bit 0 to CustomPeripheralScreen at bit 5. Each check sets a public boolean and,
 * when true, also adds the feature to supportSet, so both views start from the same bits. toString
 * reports raw in decimal and the set, but not the booleans.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossScreenFeatures {

    @JvmField
    public final boolean customChartScreenSupported;

    @JvmField
    public final boolean customMapScreenSupported;

    @JvmField
    public final boolean customPeripheralScreenSupported;

    @JvmField
    public final boolean customSportDataScreenSupported;

    @JvmField
    public final boolean dotMatrixScreenSupported;

    @JvmField
    public final int raw;

    @JvmField
    public final boolean segmentScreenSupported;

    /**
     * Public and mutable: an add or remove through this field changes what toString prints without
     * changing the boolean fields.
     */
    @JvmField
    @NotNull
    public final Set<XossScreenFeature> supportSet;

    /**
     * raw and supportSet are assigned before the six registerSupport calls because those calls
     * read raw and add to supportSet; the order of the calls fixes the set's iteration order.
     */
    @JvmOverloads
    public XossScreenFeatures(int raw) {
        this.raw = raw;
        Set set = new LinkedHashSet();
        this.supportSet = set;
        this.segmentScreenSupported = registerSupport(XossScreenFeature.SegmentScreen);
        this.dotMatrixScreenSupported = registerSupport(XossScreenFeature.DotMatrixScreen);
        this.customSportDataScreenSupported = registerSupport(XossScreenFeature.CustomSportDataScreen);
        this.customMapScreenSupported = registerSupport(XossScreenFeature.CustomMapScreen);
        this.customChartScreenSupported = registerSupport(XossScreenFeature.CustomChartScreen);
        this.customPeripheralScreenSupported = registerSupport(XossScreenFeature.CustomPeripheralScreen);
    }

    // Adds the feature to supportSet when its bit is set in raw.
    private final boolean registerSupport(XossScreenFeature feature) {
        // The position comes from the enum, so changing a constant's bit value changes which mask
        // position this class reads.
        boolean supported = BitUtils.isBitSet(this.raw, feature.bit);
        if (supported) {
            this.supportSet.add(feature);
        }
        return supported;
    }

    @Override
    @NotNull
    public String toString() {
        int rawValue = this.raw;
        Set<XossScreenFeature> set = this.supportSet;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("XossScreenFeatures(raw=");
        stringBuilder.append(rawValue);
        stringBuilder.append(", ");
        stringBuilder.append("supportSet=");
        stringBuilder.append(set);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
