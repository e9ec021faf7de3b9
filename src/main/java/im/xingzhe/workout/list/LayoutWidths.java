/*
 * Width checks for a column layout: whether the columns fit the container, and a minimum item
 * width derived from text.
 */
package im.xingzhe.workout.list;

public final class LayoutWidths {

    private LayoutWidths() {
    }

    public static boolean fits(int containerWidth, int columnCount, int itemWidth) {
        // The long product keeps large counts from overflowing.
        return containerWidth > 0 && columnCount > 0 && itemWidth > 0
                && (long) columnCount * itemWidth <= containerWidth;
    }

    public static int minimumItemWidth(float density, float measuredTextWidth) {
        float minimum = 48f * density;
        // With density 2 and text 60, the width is max(96, 92), which is 96.
        return (int) Math.ceil(Math.max(minimum, measuredTextWidth + 16f * density));
    }
}
