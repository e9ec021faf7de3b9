package im.xingzhe.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import im.xingzhe.R;

/**
 * A text with compound drawables of a set size: the drawable*Width and drawable*Height attributes
 * size the left, top, right and bottom drawables (slots 0 to 3), and setDrawable puts one of a
 * given size in a slot.
 */
public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyleAttr, 0);
        int[][] sizes = {
                {a.getDimensionPixelSize(R.styleable.ImageTextView_drawableLeftWidth, -1), a.getDimensionPixelSize(R.styleable.ImageTextView_drawableLeftHeight, -1)},
                {a.getDimensionPixelSize(R.styleable.ImageTextView_drawableTopWidth, -1), a.getDimensionPixelSize(R.styleable.ImageTextView_drawableTopHeight, -1)},
                {a.getDimensionPixelSize(R.styleable.ImageTextView_drawableRightWidth, -1), a.getDimensionPixelSize(R.styleable.ImageTextView_drawableRightHeight, -1)},
                {a.getDimensionPixelSize(R.styleable.ImageTextView_drawableBottomWidth, -1), a.getDimensionPixelSize(R.styleable.ImageTextView_drawableBottomHeight, -1)},
        };
        a.recycle();
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null && sizes[i][0] > 0 && sizes[i][1] > 0) {
                drawables[i].setBounds(0, 0, sizes[i][0], sizes[i][1]);
            }
        }
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Puts the drawable in a slot (0 start, 1 top, 2 end, 3 bottom) at the given size.
     */
    public void setDrawable(int slot, Drawable drawable, int width, int height) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        drawables[slot] = drawable;
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void removeDrawable(int slot) {
        setDrawable(slot, null, 0, 0);
    }
}
