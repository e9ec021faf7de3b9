/* Stand-in for SuperTextView's ShapeTextView (com.allen.library), which no registry here serves: a
 * text view; the shape background that the original builds from its own attributes comes from the
 * layout's android:background here, or from its ShapeBuilder once into() is called. */
package com.allen.library.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allen.library.helper.ShapeBuilder;

public class ShapeTextView extends AppCompatTextView {

    private ShapeBuilder shapeBuilder;

    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeBuilder getShapeBuilder() {
        if (shapeBuilder == null) shapeBuilder = new ShapeBuilder();
        return shapeBuilder;
    }
}
