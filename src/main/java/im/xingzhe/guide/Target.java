/*
 * Minimal guide target: screen location, global visible bounds and size of the highlighted
 * element.
 */
package im.xingzhe.guide;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * <p/>
 * Description: 新手引导基础目标，适应最基础的指引
 */
public interface Target {

    int[] getLocationOnScreen();

    void getGlobalVisibleRect(Rect tempRect, Point tempPoint);

    int getWidth();

    int getHeight();
}
