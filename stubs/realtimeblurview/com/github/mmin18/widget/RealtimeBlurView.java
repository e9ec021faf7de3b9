/* Stand-in for RealtimeBlurView (com.github.mmin18.widget), which no registry here serves: a view that
 * shows the content behind it, scaled down by the downsample factor (the blur of the original
 * library is a renderer and is left out), under its overlay colour. */
package com.github.mmin18.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    private float downsampleFactor = 4;
    private float blurRadius = 10;
    private int overlayColor = 0xAAFFFFFF;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap snapshot;
    private boolean drawing;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        // The view's own XML attributes are not read here, so blur radius, downsample factor and
        // overlay colour start at the field values whatever the layout sets; the library reads
        // them from attrs.
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        // Nothing in this stub reads blurRadius, so a new radius changes no drawn pixel; the
        // library blurs the snapshot by it.
        blurRadius = radius;
        invalidate();
    }

    public void setDownsampleFactor(float factor) {
        if (factor <= 0) throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        downsampleFactor = factor;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    /** The view whose content lies behind this one: the activity's decor view. */
    protected View getActivityDecorView() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return ((Activity) context).getWindow().getDecorView();
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) return;
        drawBlurredBitmap(canvas, capture(), overlayColor);
    }

    private Bitmap capture() {
        View source = getActivityDecorView();
        int w = Math.max(1, (int) (getWidth() / downsampleFactor));
        int h = Math.max(1, (int) (getHeight() / downsampleFactor));
        if (source == null || getWidth() == 0 || getHeight() == 0) return null;
        if (snapshot == null || snapshot.getWidth() != w || snapshot.getHeight() != h) {
            snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        source.getLocationInWindow(theirs);
        Canvas c = new Canvas(snapshot);
        c.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        c.scale(1 / downsampleFactor, 1 / downsampleFactor);
        c.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
        drawing = true;
        try {
            source.draw(c);
        } finally {
            drawing = false;
        }
        return snapshot;
    }

    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            src.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, src, dst, paint);
        }
        canvas.drawColor(overlayColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
    }
}
