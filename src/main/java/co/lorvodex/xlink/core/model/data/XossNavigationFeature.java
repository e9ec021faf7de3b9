/*
 * Names each navigation capability with its bit in a navigation feature mask. The bits run from 0
 * to 5 in declaration order, and XossNavigationFeatures tests them.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XossNavigationFeature {
    RoFileRouteSupport(0),
    JsonFileRouteSupport(1),
    GpxFileRouteSupport(2),
    DeviationReplanSupport(3),
    NavigationExternalDeviceSupport(4),
    NavigationVoiceSupport(5);

    /**
     * Passed to BitUtils.isBitSet; changing it changes which bit of the mask reports this feature.
     */
    @JvmField
    public final int bit;

    private XossNavigationFeature(int bit) {
        this.bit = bit;
    }

    @NotNull
    public static EnumEntries<XossNavigationFeature> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<XossNavigationFeature> ENTRIES = EnumEntriesKt.enumEntries(values());
}
