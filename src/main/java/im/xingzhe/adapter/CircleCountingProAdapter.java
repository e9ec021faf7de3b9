/*
 * Reuses the lap-list binding but inflates "pro" header and row layouts, picking the light or dark
 * variant from the theme set at construction.
 */
package im.xingzhe.adapter;

import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

public class CircleCountingProAdapter extends CircleCountingAdapter {

    /**
     * Any theme value other than THEME_LIGHT selects the dark layouts.
     */
    public static int THEME_LIGHT = 1;
    public static int THEME_DARK = THEME_LIGHT + 1;

    protected int theme;

    public CircleCountingProAdapter() {
        this.theme = THEME_LIGHT;
    }

    public CircleCountingProAdapter(List<TrackSegment> segments) {
        super(segments);
        this.theme = THEME_LIGHT;
    }

    /**
     * Starts with no segments. Data arrives through updateData.
     */
    public CircleCountingProAdapter(int theme) {
        this.theme = theme;
    }

    protected boolean isLightTheme() {
        return theme == THEME_LIGHT;
    }

    @Override
    protected int getSectionHeaderLayoutId() {
        return isLightTheme() ? R.layout.header_circle_counting_pro : R.layout.header_circle_counting_pro_dark;
    }

    @Override
    protected int getItemLayoutId() {
        return isLightTheme() ? R.layout.item_circle_counting_pro : R.layout.item_circle_counting_pro_dark;
    }
}
