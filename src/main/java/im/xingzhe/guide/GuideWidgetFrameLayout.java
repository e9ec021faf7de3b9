/*
 * A FrameLayout that paints a GuideBackground beneath its children. It ties an animated
 * background's animation to the layout's window attachment. setGuideBackground stops the old
 * background's animation and starts the new one's. Attaching restarts it and detaching stops it.
 * The layout also serves as its own widget callback, turning invalidate and schedule requests into
 * invalidate, postDelayed and removeCallbacks on itself.
 */
package im.xingzhe.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

public class GuideWidgetFrameLayout extends FrameLayout implements GuideWidget, GuideWidget.GuideWidgetCallback {

    private GuideBackground guideBackground;
    private WeakReference<GuideWidgetCallback> callbackRef;
    private ViewGuideTarget target;

    public GuideWidgetFrameLayout(@NonNull Context context) {
        super(context);
    }

    public GuideWidgetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideWidgetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GuideWidgetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout's root must be a GuideWidgetFrameLayout, or the cast throws ClassCastException.
     * It is inflated with the container's layout params but not attached to it.
     */
    public static GuideWidgetFrameLayout from(ViewGroup container, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return (GuideWidgetFrameLayout) inflater.inflate(layoutId, container, false);
    }

    private void toggleBackgroundAnimation(GuideBackground background, boolean start) {
        // Null or non-animated backgrounds are ignored, so a plain BaseGuideBackground can be set
        // safely.
        if (background == null || !(background instanceof AnimatedGuideBackground))
            return;

        if (start) {
            ((AnimatedGuideBackground) background).startAnimation();
        } else {
            ((AnimatedGuideBackground) background).stopAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (guideBackground != null) {
            // Drawn before super.dispatchDraw so the overlay sits behind the children rather than
            // covering them.
            guideBackground.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public ViewGuideTarget getTarget() {
        return target;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void invalidWidget(GuideWidget widget) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        toggleBackgroundAnimation(guideBackground, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toggleBackgroundAnimation(guideBackground, false);
    }

    @Override
    public void scheduleWidget(GuideWidget widget, Runnable action, long delay) {
        // The action runs on this view's message queue after the delay in milliseconds. The widget
        // argument is not used.
        postDelayed(action, delay);
    }

    @Override
    public void setCallback(GuideWidgetCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void setGuideBackground(GuideBackground background) {
        // The old background is stopped before being replaced, so its animator does not keep
        // invalidating after the switch.
        toggleBackgroundAnimation(guideBackground, false);
        this.guideBackground = background;
        toggleBackgroundAnimation(background, true);
    }

    public void setTarget(ViewGuideTarget target) {
        this.target = target;
    }

    @Override
    public void unscheduleWidget(GuideWidget widget, Runnable task, long delays) {
        // Removes pending posts of this runnable. The widget and delay arguments are ignored.
        removeCallbacks(task);
    }
}
