/*
 * Contract for testing a candidate text size against an available rectangle.
 */
package im.xingzhe.lib.widget;

import android.graphics.RectF;

public interface TextSizeTester {

    int onTestSize(int currentTextSize, RectF availableArea);
}
