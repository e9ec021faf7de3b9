/*
 * Geometry a guide background needs about the thing it highlights.
 */
package im.xingzhe.guide;

import android.graphics.Point;
import android.graphics.Rect;

public interface GuideTarget {

    void getGlobalVisibleRect(Rect rect, Point point);

    int getWidth();

    int getHeight();

    int[] getLocationOnScreen();

}
