/*
 * Keeps eight radii, two per corner, set from attributes in the constructor; each draw clips the
 * canvas to a rounded rectangle of the view's current size, draws the image inside it, then
 * restores the canvas.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import im.xingzhe.R;

/**
 * An image with rounded corners: app:radius rounds all four, and left_top_radius,
 * right_top_radius, right_bottom_radius, left_bottom_radius override single corners.
 */
public class RadiusImageView extends AppCompatImageView {

    /**
     * Each corner holds an x and a y radius of the same value, so corners are circular arcs.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView, defStyleAttr, 0);
        float radius = a.getDimension(R.styleable.RadiusImageView_radius, 0);
        // Each corner attribute falls back to radius, so radius 8dp with only right_top_radius 0
        // rounds three corners and leaves one square.
        setCorner(0, a.getDimension(R.styleable.RadiusImageView_left_top_radius, radius));
        setCorner(1, a.getDimension(R.styleable.RadiusImageView_right_top_radius, radius));
        setCorner(2, a.getDimension(R.styleable.RadiusImageView_right_bottom_radius, radius));
        setCorner(3, a.getDimension(R.styleable.RadiusImageView_left_bottom_radius, radius));
        a.recycle();
    }

    /** Corners in the order of Path.addRoundRect: top left, top right, bottom right, bottom left. */
    private void setCorner(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so a resized view clips correctly; the
        // reused fields avoid allocating while drawing.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Restoring to this count ends the clip after the image, leaving the canvas as it was for
        // later drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
