/*
 * Collects a first-use guide's settings through chained setters and hands them to Guide objects
 * from createGuide, which read the helper's fields live rather than copying them. Guide.show adds
 * a full-screen MaskView to the activity's content frame, and once that is laid out the mask
 * measures the target and places each component around it. The mask repaints its dark layer with a
 * hole on every draw. Its touch handling decides whether a tap passes to the target or dismisses
 * the guide, and dismiss removes the mask and notifies the callback.
 */
package im.xingzhe.guide.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a first-use guide: a dark mask over the screen with a hole around the target view (padded,
 * rounded rect or circle) and the components placed around it. With auto-dismiss any tap closes
 * it, else a tap outside the target; unless the target is overlaid, taps on it reach it.
 */
public class DeviceGuideHelper {

    /**
     * Told when the guide shows and when it goes.
     */
    public interface DeviceGuideCallback {
        void onShown();

        void onDismiss();
    }

    private View targetView;
    /**
     * Default mask alpha is 150 of 255; autoDismiss stays on unless turned off.
     */
    private int alpha = 150;
    private boolean autoDismiss = true;
    private boolean overlayTarget;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int corner;
    private int graphStyle;
    private DeviceGuideCallback callback;
    private final List<Component> components = new ArrayList<>();

    public DeviceGuideHelper setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * The mask's alpha, 0..255.
     */
    public DeviceGuideHelper setAlpha(int alpha) {
        // Clamped, so 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public DeviceGuideHelper setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public DeviceGuideHelper setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public DeviceGuideHelper setHighTargetPadding(int padding) {
        // Sets all four sides at once; top and bottom can only be set this way, while left and
        // right have their own setters to override afterwards.
        paddingLeft = paddingTop = paddingRight = paddingBottom = padding;
        return this;
    }

    public DeviceGuideHelper setHighTargetPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public DeviceGuideHelper setHighTargetPaddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public DeviceGuideHelper setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * 0: rounded rect, 1: circle.
     */
    public DeviceGuideHelper setHighTargetGraphStyle(int style) {
        // Any value other than 1 draws the rounded rect.
        this.graphStyle = style;
        return this;
    }

    public DeviceGuideHelper setOnVisibilityChangedListener(DeviceGuideCallback callback) {
        this.callback = callback;
        return this;
    }

    public DeviceGuideHelper addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide();
    }

    /**
     * One shown guide.
     */
    public class Guide {

        private MaskView maskView;

        public void show(Activity activity) {
            // Does nothing without a target or while this Guide is already showing, so calling
            // show twice adds only one mask.
            if (targetView == null || maskView != null) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            maskView = new MaskView(activity);
            content.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Placed once the mask is laid out, when the target's place on screen is known.
            maskView.post(() -> {
                // Checked again because dismiss may have run before the posted task.
                if (maskView != null) {
                    maskView.placeComponents(LayoutInflater.from(activity));
                }
            });
            // onShown fires right away, before the components have been placed.
            if (callback != null) {
                callback.onShown();
            }
        }

        public void dismiss() {
            if (maskView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) maskView.getParent();
            if (parent != null) {
                parent.removeView(maskView);
            }
            // Nulling the mask lets a later show run again and turns a second dismiss into a
            // no-op.
            maskView = null;
            if (callback != null) {
                callback.onDismiss();
            }
        }

        private class MaskView extends FrameLayout {

            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF hole = new RectF();
            private final Path path = new Path();

            MaskView(Context context) {
                super(context);
                // Without setWillNotDraw(false) a FrameLayout skips onDraw and the mask would
                // never paint.
                setWillNotDraw(false);
                setClickable(true);
            }

            /**
             * The target's rect in this view, with the padding.
             */
            private void measureHole() {
                // Both positions are window coordinates, so their difference is the target's
                // offset inside the mask. A 200x50 target at (100, 300), with the mask at (0, 80)
                // and 10 px padding, gives the hole (90, 210)-(310, 280).
                int[] target = new int[2];
                int[] self = new int[2];
                targetView.getLocationInWindow(target);
                getLocationInWindow(self);
                float left = target[0] - self[0];
                float top = target[1] - self[1];
                hole.set(left - paddingLeft, top - paddingTop,
                        left + targetView.getWidth() + paddingRight, top + targetView.getHeight() + paddingBottom);
            }

            void placeComponents(LayoutInflater inflater) {
                measureHole();
                for (Component component : components) {
                    View view = component.getView(inflater, targetView);
                    // Each view may be at most the mask's size, and its measured size then becomes
                    // its exact layout size.
                    view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
                    int w = view.getMeasuredWidth();
                    int h = view.getMeasuredHeight();
                    float x;
                    float y;
                    // The anchor picks the side. Left and right abut the hole horizontally and fit
                    // vertically, top and bottom do the reverse, and over fits both within the
                    // hole; an unknown anchor is treated as bottom.
                    switch (component.getAnchor()) {
                        case Component.ANCHOR_LEFT:
                            x = hole.left - w;
                            y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                            break;
                        case Component.ANCHOR_TOP:
                            x = fit(component.getFitPosition(), hole.left, hole.right, w);
                            y = hole.top - h;
                            break;
                        case Component.ANCHOR_RIGHT:
                            x = hole.right;
                            y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                            break;
                        case Component.ANCHOR_OVER:
                            x = fit(component.getFitPosition(), hole.left, hole.right, w);
                            y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                            break;
                        case Component.ANCHOR_BOTTOM:
                        default:
                            x = fit(component.getFitPosition(), hole.left, hole.right, w);
                            y = hole.bottom;
                            break;
                    }
                    LayoutParams params = new LayoutParams(w, h);
                    // Position is cast to int before the offset is added, so fractions from
                    // centring are dropped.
                    params.leftMargin = (int) x + component.getXOffset();
                    params.topMargin = (int) y + component.getYOffset();
                    addView(view, params);
                }
                invalidate();
            }

            /**
             * Returns the start coordinate along one axis. With start 90, end 310 and size 100,
             * FIT_START gives 90, FIT_END gives 210 and FIT_CENTER gives (90+310-100)/2 = 150;
             * unknown values centre.
             */
            private float fit(int fitPosition, float start, float end, int size) {
                switch (fitPosition) {
                    case Component.FIT_START:
                        return start;
                    case Component.FIT_END:
                        return end - size;
                    case Component.FIT_CENTER:
                    default:
                        return (start + end - size) / 2f;
                }
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // Re-measured on each draw so the hole follows the target if it moves.
                measureHole();
                path.reset();
                // With even-odd filling, the hole lies inside both the full rect and the inner
                // shape, so it is left unpainted; the path directions make no difference under
                // this rule.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (graphStyle == 1) {
                    // The radius is half the larger side, so a 220x70 hole becomes a circle of
                    // radius 110 around its centre, reaching above and below the padded target.
                    float radius = Math.max(hole.width(), hole.height()) / 2f;
                    path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CCW);
                } else {
                    path.addRoundRect(hole, corner, corner, Path.Direction.CCW);
                }
                paint.setColor(Color.argb(alpha, 0, 0, 0));
                canvas.drawPath(path, paint);
                super.onDraw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean inTarget = hole.contains(event.getX(), event.getY());
                // Returning false on a down event inside the hole leaves the whole gesture to the
                // views underneath, so the target gets its tap; with auto-dismiss the mask also
                // goes at once.
                if (!overlayTarget && inTarget && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The target is not covered: its taps go through to it.
                    if (autoDismiss) {
                        dismiss();
                    }
                    return false;
                }
                // Every other gesture is consumed. On release the guide closes when auto-dismiss
                // is on or the finger lifted outside the hole, and otherwise stays.
                if (event.getAction() == MotionEvent.ACTION_UP && (autoDismiss || !inTarget)) {
                    dismiss();
                }
                return true;
            }
        }
    }
}
