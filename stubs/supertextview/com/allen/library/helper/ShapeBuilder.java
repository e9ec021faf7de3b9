/* Stand-in for SuperTextView's ShapeBuilder (com.allen.library), which no registry here serves: builds
 * a view's background as a GradientDrawable (a 1 dp outline in the stroke colour, clear inside) and
 * sets it on the view with into(). */
package com.allen.library.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBuilder {

    private int strokeColor = Color.TRANSPARENT;

    public ShapeBuilder setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public void into(View view) {
        if (view == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(Math.max(1, Math.round(view.getResources().getDisplayMetrics().density)), strokeColor);
        view.setBackground(drawable);
    }
}
