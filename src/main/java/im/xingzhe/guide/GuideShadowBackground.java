/*
 * Base shadow background that holds the target strongly and the widget weakly. draw delegates to
 * an overridable onDraw, which by default tints the whole canvas with getShadowColor.
 */
package im.xingzhe.guide;

import android.graphics.Canvas;
import android.graphics.Color;

import java.lang.ref.WeakReference;

/**
 * 一个阴影背景实现
 */
public class GuideShadowBackground implements GuideBackground {

    private Target target;
    /**
     * Weak, so the background does not keep the widget alive.
     */
    private WeakReference<GuideWidget> widgetRef;

    public GuideShadowBackground(Target target, GuideWidget callback) {
        this.target = target;
        this.widgetRef = new WeakReference<>(callback);
    }

    /**
     * Final, so every subclass gets the same guard: nothing is drawn when the target is null or
     * the widget has been collected.
     */
    @Override
    public final void draw(Canvas canvas) {
        GuideWidget callback = null;
        if (widgetRef != null) {
            callback = widgetRef.get();
        }
        if (target == null || callback == null) {
            return;
        }
        onDraw(canvas, target, callback);
    }

    public void onDraw(Canvas canvas, Target target, GuideWidget guideWidget) {
        canvas.drawColor(getShadowColor());
    }

    protected GuideWidget getGuideWidget() {
        GuideWidget callback = null;
        if (widgetRef != null) {
            callback = widgetRef.get();
        }

        return callback;
    }

    /**
     * Translucent black in #AARRGGBB form; subclasses use this for their fill.
     */
    protected int getShadowColor() {
        return Color.parseColor("#B2000000");
    }
}
