/*
 * Paints a guide backdrop; guide widgets draw it beneath their children.
 */
package im.xingzhe.guide;

import android.graphics.Canvas;

public interface GuideBackground {

    void draw(Canvas canvas);

}
