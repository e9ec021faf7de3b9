/*
 * Builds GradientDrawable backgrounds through chained setters. The setters record a fill color, a
 * stroke and a corner radius, and each one also sets a flag saying that value was given. Nothing
 * is made until into or build is called; both call createShape to turn the recorded values into a
 * new drawable, and into also sets it as the view's background. The Context is kept for resource
 * color lookups and for converting the stroke width.
 */
package im.xingzhe.util.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import im.xingzhe.util.DensityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class XzShape {
    /**
     * Only compared against OVAL in createShape; any other value yields a rectangle.
     */
    private int shape = RECTANGLE; //默认为长方形
    private int backgroundColor;
    private boolean isRadius;
    private boolean isBackgroundColor;
    private boolean isLine;
    private float radius;
    private int lineColor;
    /**
     * Stroke width in dp. The default of 1 is never read, because isLine is set only by the line
     * methods, which all overwrite this.
     */
    private int lineWidth = 1;

    Context context;

    public static final int RECTANGLE = 0;
    public static final int OVAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {
    }

    private static final String TAG = "XzShape";

    public XzShape(Context context) {
        this.context = context;
    }

    public XzShape(Context context, int shape) {
        this.context = context;
        this.shape = shape;
    }


    public XzShape solid(int resId) {
        this.isBackgroundColor = true;
        backgroundColor = context.getResources().getColor(resId);
        return this;
    }

    /**
     * Takes the argument as a color value itself, with no resource lookup, unlike solid(int).
     */
    public XzShape solidColor(int resId) {
        this.isBackgroundColor = true;
        backgroundColor = resId;
        return this;
    }

    /**
     * The string goes to Color.parseColor, which throws IllegalArgumentException for a format it
     * cannot parse.
     */
    public XzShape solid(String color) {
        this.isBackgroundColor = true;
        backgroundColor = Color.parseColor(color);
        return this;
    }

    public XzShape line(int lineWidth, int resId) {
        this.isLine = true;
        this.lineWidth = lineWidth;
        lineColor = context.getResources().getColor(resId);
        return this;
    }

    public XzShape lineColor(int lineWidth, int resId) {
        this.isLine = true;
        this.lineWidth = lineWidth;
        lineColor = resId;
        return this;
    }

    public XzShape line(int lineWidth, String color) {
        this.isLine = true;
        this.lineWidth = lineWidth;
        lineColor = Color.parseColor(color);
        return this;
    }

    public XzShape radius(float radius) {
        this.isRadius = true;
        this.radius = radius;
        return this;
    }

    public void into(View view) {
        view.setBackground(createShape());
    }

    public Drawable build() {
        return createShape();
    }

    /**
     * Builds a fresh drawable on each call, so one builder can produce several; properties whose
     * flag is unset keep GradientDrawable's defaults.
     */
    private Drawable createShape() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (shape == OVAL) {
            gradientDrawable.setShape(GradientDrawable.OVAL);
        } else {
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        }

        if (isRadius) {
            gradientDrawable.setCornerRadius(radius);
        }
        if (isBackgroundColor) {
            gradientDrawable.setColor(backgroundColor);
        }
        if (isLine) {
            // The width goes through dp2px before use as the stroke width. The radius is passed
            // unconverted.
            gradientDrawable.setStroke(DensityUtil.dp2px(context, lineWidth), lineColor);
        }
        return gradientDrawable;
    }
}
