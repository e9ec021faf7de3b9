/*
 * A LinearLayout that draws a GuideBackground under its children and links an animated
 * background's animation to window attachment. Setting a background stops the previous one's
 * animation and starts the new one's. onAttachedToWindow starts it again and onDetachedFromWindow
 * stops it. As its own widget callback, it maps invalidate and schedule requests onto invalidate,
 * postDelayed and removeCallbacks on this view.
 */
package im.xingzhe.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

public class GuideWidgetLinearLayout extends LinearLayout implements GuideWidget, GuideWidget.GuideWidgetCallback {

    private GuideBackground guideBackground;
    private WeakReference<GuideWidgetCallback> callbackRef;
    private ViewGuideTarget target;

    public GuideWidgetLinearLayout(@NonNull Context context) {
        super(context);
    }

    public GuideWidgetLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideWidgetLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GuideWidgetLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static GuideWidgetLinearLayout from(ViewGroup container, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // If the inflated root is not a GuideWidgetLinearLayout, this cast throws
        // ClassCastException. The root gets the container's layout params but is left unattached.
        return (GuideWidgetLinearLayout) inflater.inflate(layoutId, container, false);
    }

    private void toggleBackgroundAnimation(GuideBackground background, boolean start) {
        // Does nothing for a null background or one that does not animate.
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
            // Painted first so the child views end up drawn over the overlay.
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
        // Posts the action to run after delay milliseconds on this view's queue. The widget
        // argument plays no part.
        postDelayed(action, delay);
    }

    @Override
    public void setCallback(GuideWidgetCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void setGuideBackground(GuideBackground background) {
        // Stopping the outgoing background first keeps its animator from continuing to request
        // redraws after it is replaced.
        toggleBackgroundAnimation(guideBackground, false);
        this.guideBackground = background;
        toggleBackgroundAnimation(background, true);
    }

    public void setTarget(ViewGuideTarget target) {
        this.target = target;
    }

    @Override
    public void unscheduleWidget(GuideWidget widget, Runnable task, long delays) {
        // Only the runnable matters here; any pending post of it is removed, whatever widget or
        // delay is passed.
        removeCallbacks(task);
    }
}
