package im.xingzhe.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a panel in or out by its own size: a panel being shown moves from size away to its place,
 * one being hidden moves from its place to size away. Vertical slides move it down and up along
 * Y (a panel at the bottom edge), others along X. Set up with init before it starts.
 */
public class SlideAnimation extends Animation {

    private final boolean vertical;
    private float from;
    private float to;

    public SlideAnimation(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * @param size the panel's height (or width for a horizontal slide), in px
     * @param show true slides the panel in, false slides it out
     */
    public void init(Context context, int size, boolean show) {
        from = show ? size : 0;
        to = show ? 0 : size;
        setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float offset = from + (to - from) * interpolatedTime;
        if (vertical) {
            t.getMatrix().setTranslate(0, offset);
        } else {
            t.getMatrix().setTranslate(offset, 0);
        }
    }
}
