/*
 * Lists six screen features, each with a fixed bit position equal to its declaration index (0 to
 * 5), which XossScreenFeatures uses to test a raw mask.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XossScreenFeature {
    SegmentScreen(0),
    DotMatrixScreen(1),
    CustomSportDataScreen(2),
    CustomMapScreen(3),
    CustomChartScreen(4),
    CustomPeripheralScreen(5);

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<XossScreenFeature> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @JvmField
    public final int bit;

    XossScreenFeature(int bit) {
        this.bit = bit;
    }

    @NotNull
    public static EnumEntries<XossScreenFeature> getEntries() {
        return $ENTRIES;
    }
}
