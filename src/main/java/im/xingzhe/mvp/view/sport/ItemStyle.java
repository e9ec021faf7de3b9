/*
 * Fixed layout presets for a grid of data items. Each preset is an array with one style per item,
 * giving a weight, an optional height and a text size. `getItemStyles` picks the preset whose
 * length equals the requested count, from either the normal or the big-font table. Sizes are given
 * in dp and converted to pixels with the app context when the class is initialised, so that
 * context must be available before this class is first used.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.App;
import im.xingzhe.lib.widget.utils.Density;

public class ItemStyle {

    /**
     * The presets hold 5, 6, 7, 8, 9 and 10 items, and each length appears once. The weights in
     * each preset add up to a multiple of 6: 18, or 24 for the ten-item preset (6 + 9×2).
     */
    public static ItemStyle[][] ITEMS_STYLE = new ItemStyle[][] {
            {
                    new ItemStyle(6, 90),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
            },
            {
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
                    new ItemStyle(3, 56),
            },
            {
                    new ItemStyle(6, 125, 72),
                    new ItemStyle(2, 40),
                    new ItemStyle(2, 40),
                    new ItemStyle(2, 40),
                    new ItemStyle(2, 40),
                    new ItemStyle(2, 40),
                    new ItemStyle(2, 40),
            },
            {
                    new ItemStyle(3, 80),
                    new ItemStyle(3, 80),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
            },
            {
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
                    new ItemStyle(2, 42),
            },
            {
                    new ItemStyle(6, 100, 70),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
                    new ItemStyle(2, 65, 36),
            },
    };

    /**
     * The same shapes, weights and heights as ITEMS_STYLE, with each text size raised by 10 or 20
     * dp: 56 becomes 66, 90 becomes 110, 72 becomes 92.
     */
    public static ItemStyle[][] ITEMS_BIG_FONT_STYLE = new ItemStyle[][] {
            {
                    new ItemStyle(6, 110),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
            },
            {
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
                    new ItemStyle(3, 66),
            },
            {
                    new ItemStyle(6, 125, 92),
                    new ItemStyle(2, 50),
                    new ItemStyle(2, 50),
                    new ItemStyle(2, 50),
                    new ItemStyle(2, 50),
                    new ItemStyle(2, 50),
                    new ItemStyle(2, 50),
            },
            {
                    new ItemStyle(3, 90),
                    new ItemStyle(3, 90),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
            },
            {
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
                    new ItemStyle(2, 52),
            },
            {
                    new ItemStyle(6, 100, 90),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
                    new ItemStyle(2, 65, 46),
            },
    };


    /**
     * A separate four-item preset (weights 6+2+2+2 = 12) with a tall first item at 180 dp height
     * and 20 dp text; getItemStyles never returns it.
     */
    public static ItemStyle[] AutoDashboardItemStyles = new ItemStyle[] {
            new ItemStyle(6, 180, 20),
            new ItemStyle(2, 64, 32),
            new ItemStyle(2, 64, 32),
            new ItemStyle(2, 64, 32),
    };

    int weight;
    /**
     * Either pixels or -1. Presets built with the two-argument constructor carry -1 and so set no
     * fixed height.
     */
    int height;
    /**
     * Pixels, already converted from dp.
     */
    int textSize;

    private ItemStyle(int weight, int textSizeDp) {
        this.weight = weight;
        // -1 is the marker for "no fixed height" and is not converted.
        this.height = -1;
        this.textSize = Density.dp2px(App.getContext(), textSizeDp);
    }

    private ItemStyle(int weight, int height, int textSizeDp) {
        this.weight = weight;
        // Both the height and the text size are converted from dp to pixels here, so the getters
        // return pixel values.
        this.height = Density.dp2px(App.getContext(), height);
        this.textSize = Density.dp2px(App.getContext(), textSizeDp);
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemStyle itemStyle = (ItemStyle) o;

        // Compares the converted pixel values, so presets written with the same dp numbers compare
        // equal.
        if (weight != itemStyle.weight) return false;
        if (height != itemStyle.height) return false;
        return textSize == itemStyle.textSize;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, keeping equal styles on equal
        // hashes.
        int result = weight;
        result = 31 * result + height;
        result = 31 * result + textSize;
        return result;
    }

    /**
     * 根据行数获取预定布局参数
     * @param row 行数
     * @return 对应的预定布局参数，无匹配时返回最后一组
     */
    public static ItemStyle[] getItemStyles(int row, boolean big) {
        // For example, row 7 with big false returns the third normal preset (6, then six 2s). Row
        // 4, row 0 or row 11 matches no length and returns the ten-item preset.
        ItemStyle[][] itemStyleArray = big ? ITEMS_BIG_FONT_STYLE : ITEMS_STYLE;
        for (ItemStyle[] styles : itemStyleArray) {
            // The first preset whose length matches wins; since the lengths are distinct, at most
            // one can match.
            if (styles.length == row) {
                return styles;
            }
        }
        return itemStyleArray[itemStyleArray.length - 1];
    }

}
