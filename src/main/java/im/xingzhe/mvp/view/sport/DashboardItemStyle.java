/*
 * Holds fixed layout presets for dashboard data items, each with a weight, a height and a text
 * size. Presets come in rows of 5 to 10 entries, one row per item count, in a normal table and a
 * larger-text table. getItemStyles picks the row whose length matches the number of items shown
 * and falls back to the last row. Every pixel value is converted from dp through App.getContext()
 * while the class initializes, so the values stay fixed from the first use of the class onward.
 */
package im.xingzhe.mvp.view.sport;

import android.widget.LinearLayout;

import im.xingzhe.App;
import im.xingzhe.util.DensityUtils;

public class DashboardItemStyle {

    /**
     * Rows hold 5, 6, 7, 8, 9 and 10 entries in that order. getItemStyles scans them first to last
     * and matches on row length, so each length must stay unique: a later row with a repeated
     * length would never be returned. Two-argument entries fill their parent's height, while
     * three-argument entries carry a dp height.
     */
    public static DashboardItemStyle[][] ITEMS_STYLE = new DashboardItemStyle[][]{
            // 1
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 90),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
            },
            // 2
            new DashboardItemStyle[]{
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
                    new DashboardItemStyle(3, 56),
            },
            // 3
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 125, 72),
                    new DashboardItemStyle(2, 40),
                    new DashboardItemStyle(2, 40),
                    new DashboardItemStyle(2, 40),
                    new DashboardItemStyle(2, 40),
                    new DashboardItemStyle(2, 40),
                    new DashboardItemStyle(2, 40),
            },
            // 4
            new DashboardItemStyle[]{
                    new DashboardItemStyle(3, 80),
                    new DashboardItemStyle(3, 80),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
            },
            // 5
            new DashboardItemStyle[]{
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
                    new DashboardItemStyle(2, 42),
            },
            // 6
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 100, 70),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
                    new DashboardItemStyle(2, 65, 36),
            },
    };

    /**
     * Has the same row lengths, order, weights and heights as ITEMS_STYLE, but larger text sizes.
     * For example, the first row's lead entry uses 110 dp instead of 90 and its other entries use
     * 66 instead of 56.
     */
    public static DashboardItemStyle[][] ITEMS_BIG_FONT_STYLE = new DashboardItemStyle[][]{
            // 1
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 110),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
            },
            // 2
            new DashboardItemStyle[]{
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
                    new DashboardItemStyle(3, 66),
            },
            // 3
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 125, 92),
                    new DashboardItemStyle(2, 50),
                    new DashboardItemStyle(2, 50),
                    new DashboardItemStyle(2, 50),
                    new DashboardItemStyle(2, 50),
                    new DashboardItemStyle(2, 50),
                    new DashboardItemStyle(2, 50),
            },
            // 4
            new DashboardItemStyle[]{
                    new DashboardItemStyle(3, 90),
                    new DashboardItemStyle(3, 90),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
            },
            // 5
            new DashboardItemStyle[]{
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
                    new DashboardItemStyle(2, 52),
            },
            // 6
            new DashboardItemStyle[]{
                    new DashboardItemStyle(6, 100, 90),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
                    new DashboardItemStyle(2, 65, 46),
            },
    };

    /**
     * A separate four-entry preset that getItemStyles never consults, so callers must read it
     * directly.
     */
    public static DashboardItemStyle[] AutoDashboardItemStyles = new DashboardItemStyle[]{
            new DashboardItemStyle(6, 180, 20),
            new DashboardItemStyle(2, 64, 32),
            new DashboardItemStyle(2, 64, 32),
            new DashboardItemStyle(2, 64, 32)
    };

    /**
     * Weight is stored exactly as given; unlike height and text size it is not converted to
     * pixels.
     */
    int weight;
    int height;
    int textSize;

    /**
     * Leaves height as LinearLayout's MATCH_PARENT so the item fills its parent's height, and
     * converts only the text size from dp to px.
     */
    private DashboardItemStyle(int weight, int textSize) {
        this.weight = weight;
        this.height = LinearLayout.LayoutParams.MATCH_PARENT;
        this.textSize = DensityUtils.dp2px(App.getContext(), textSize);
    }

    /**
     * Converts both height and text size from dp to px, so an entry such as (6, 100, 70) yields a
     * fixed pixel height rather than MATCH_PARENT.
     */
    private DashboardItemStyle(int weight, int height, int textSize) {
        this.weight = weight;
        this.height = DensityUtils.dp2px(App.getContext(), height);
        this.textSize = DensityUtils.dp2px(App.getContext(), textSize);
    }

    /**
     * Returns the stored row itself rather than a copy, so every caller shares the same array and
     * its entries. Example: size 7 with isBigFont false returns the row led by (6, 125, 72). Size
     * 4 or 12 matches no row and returns the 10-entry last row of the chosen table.
     */
    public static DashboardItemStyle[] getItemStyles(int size, boolean isBigFont) {
        DashboardItemStyle[][] styles = isBigFont ? ITEMS_BIG_FONT_STYLE : ITEMS_STYLE;

        for (DashboardItemStyle[] t : styles) {
            if (t.length == size) {
                return t;
            }
        }
        // 不适配的都按最丰富模式显示
        return styles[styles.length - 1];
    }

    /**
     * Compares all three fields, consistent with hashCode, so distinct entries built from the same
     * arguments compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DashboardItemStyle that = (DashboardItemStyle) o;

        if (weight != that.weight)
            return false;
        if (height != that.height)
            return false;
        return textSize == that.textSize;

    }

    /**
     * Is either MATCH_PARENT (from the two-argument constructor) or a pixel height, and callers
     * must handle both cases.
     */
    public int getHeight() {
        return height;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public int hashCode() {
        int result = weight;
        result = 31 * result + height;
        result = 31 * result + textSize;
        return result;
    }
}
