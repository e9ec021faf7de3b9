package im.xingzhe.setting;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a preference row its part of a grouped card: a white background whose top corners are
 * round on the group's first row and whose bottom corners are round on its last (a row alone in
 * its group is round all round).
 */
public final class PreferenceRowStyler {

    private static final float CORNER_RADIUS_DP = 12f;
    private static final int CARD_COLOR = Color.WHITE;

    private PreferenceRowStyler() {
    }

    public static void bind(View row, boolean isFirst, boolean isLast) {
        if (row == null) {
            return;
        }
        float radius = CORNER_RADIUS_DP * row.getResources().getDisplayMetrics().density;
        float top = isFirst ? radius : 0f;
        float bottom = isLast ? radius : 0f;
        GradientDrawable background = new GradientDrawable();
        background.setColor(CARD_COLOR);
        // Pairs of (x, y) radii: top-left, top-right, bottom-right, bottom-left.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        row.setBackground(background);
    }
}
