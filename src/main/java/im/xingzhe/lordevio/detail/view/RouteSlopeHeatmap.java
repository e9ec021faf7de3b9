/*
 * Lists three heatmap color choices. Each pairs a six-digit hex color string, without a leading #,
 * with a drawable resource id for its thumbnail image.
 */
package im.xingzhe.lordevio.detail.view;

import androidx.annotation.DrawableRes;

import im.xingzhe.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RouteSlopeHeatmap {
    ORANGE(
            "E04900",
            R.drawable.route_slope_heatmap_orange
    ),

    PURPLE(
            "AD00C9",
            R.drawable.route_slope_heatmap_purple
    ),

    BLUE(
            "0097E0",
            R.drawable.route_slope_heatmap_blue
    );

    /**
     * Built once from values(), so getEntries always returns the same list in declaration order:
     * ORANGE, PURPLE, BLUE.
     */
    private static final EnumEntries<RouteSlopeHeatmap> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String hex;
    private final int thumbnail;

    RouteSlopeHeatmap(String hex, @DrawableRes int thumbnail) {
        this.hex = hex;
        this.thumbnail = thumbnail;
    }

    @NotNull
    public static EnumEntries<RouteSlopeHeatmap> getEntries() {
        return ENTRIES;
    }

    @NotNull
    public final String getHex() {
        return hex;
    }

    public final int getThumbnail() {
        return thumbnail;
    }
}
