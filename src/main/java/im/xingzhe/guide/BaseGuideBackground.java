/*
 * Fills the widget's canvas with a translucent black overlay. The widget is held only weakly, so
 * the background does not keep it alive. draw calls onDraw only while both the target and the
 * widget still exist. Subclasses override onDraw to cut highlight shapes out of the overlay.
 */
package im.xingzhe.guide;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import java.lang.ref.WeakReference;

public class BaseGuideBackground implements GuideBackground {

    private GuideTarget target;
    private WeakReference<GuideWidget> callbackRef;

    public BaseGuideBackground(GuideTarget target, GuideWidget callback) {
        this.target = target;
        callbackRef = new WeakReference<GuideWidget>(callback);
    }

    protected GuideWidget getCallback() {
        if (callbackRef != null)
            return callbackRef.get();
        return null;
    }

    @ColorInt
    protected int getBackgroundColor() {
        // The eight hex digits are read as alpha followed by RGB, giving black that is partly
        // transparent.
        return Color.parseColor("#B2000000");
    }

    @Override
    public final void draw(Canvas canvas) {
        GuideWidget callback = null;
        if (callbackRef != null)
            callback = callbackRef.get();

        if (target != null && callback != null) {
            onDraw(canvas, target, callback);
        }
    }

    public void onDraw(Canvas canvas, GuideTarget target, GuideWidget callback) {
        canvas.drawColor(getBackgroundColor());
    }
}
