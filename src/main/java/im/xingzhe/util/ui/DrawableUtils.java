/*
 * Static helpers that tint view backgrounds, ImageView drawables and standalone drawables, and
 * that render a view into a bitmap-backed drawable. The standalone tint helpers wrap the drawable
 * with DrawableCompat and mutate it before tinting. The view helpers set tint lists on the view or
 * its current drawable. convertDrawable measures and lays out the view from its own layout params,
 * then copies its drawing cache. No state is kept between calls.
 */
package im.xingzhe.util.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static void setBackgroundTint(View v, @ColorInt int color) {
        v.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static void setBackgroundTint(View v, ColorStateList colors) {
        v.setBackgroundTintList(colors);
    }

    /**
     * The tint list is cleared before the background is replaced, so the new drawable is shown
     * without the old tint.
     */
    public static void clearBackgroundTint(View v, Drawable drawable) {
        v.setBackgroundTintList(null);
        v.setBackground(drawable);
    }

    /**
     * Tints whatever drawable the ImageView holds right now, in place and without mutate, so other
     * users of that drawable's shared state may see the tint too; an ImageView with no drawable
     * makes getDrawable return null and the call throws.
     */
    public static void setTint(ImageView imageView, @ColorInt int color) {
        Drawable tintDrawable = imageView.getDrawable();
        tintDrawable.setTint(color);
    }

    public static void setTint(ImageView imageView, ColorStateList colors) {
        Drawable tintDrawable = imageView.getDrawable();
        tintDrawable.setTintList(colors);
    }

    /**
     * A color of 0 is treated as "no tint" and the input comes back unchanged; a null drawable
     * yields null.
     */
    public static Drawable tint(Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        if (color == 0) {
            return drawable;
        }
        // Bounds are read before wrapping and copied onto the wrapper, so the returned drawable
        // draws in the same rectangle as the input.
        Rect original = drawable.getBounds();
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped.mutate(), color);
        wrapped.setBounds(original);
        return wrapped;
    }

    /**
     * Same as the color variant but with no zero check, so every non-null drawable is wrapped and
     * mutated.
     */
    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        Rect original = drawable.getBounds();
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped.mutate(), colors);
        wrapped.setBounds(original);
        return wrapped;
    }

    /**
     * Each axis gets its spec from the layout params: lp.width 120 gives EXACTLY 120, MATCH_PARENT
     * gives AT_MOST with size 0, and WRAP_CONTENT or missing params leave UNSPECIFIED so the view
     * takes its natural size.
     */
    public static Drawable convertDrawable(View v) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT){
                widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }

            if (lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT){
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
        }
        // Layout at the origin with the measured size gives the drawing cache that exact size.
        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        // The cache bitmap is copied with createBitmap because destroyDrawingCache on the next
        // line releases the cached one.
        BitmapDrawable drawable = new BitmapDrawable(v.getResources(), Bitmap.createBitmap(bitmap));
        v.destroyDrawingCache();
        return drawable;
    }

}
