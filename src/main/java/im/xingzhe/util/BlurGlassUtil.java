/*
 * Applies a RenderScript Gaussian blur to a bitmap and returns the result. The public entry point
 * copies the input and blurs the copy in place. The private alternative instead shrinks and
 * re-enlarges the image before blurring. Each call creates and destroys its own RenderScript
 * context, so nothing is shared between calls.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BlurGlassUtil {

    /**
     * The radius goes straight to ScriptIntrinsicBlur, which accepts values above 0 and up to 25.
     */
    public static Bitmap gaussianBlur(Context context, Bitmap bitmap, int radius) {
        return blur2(context, bitmap, radius);
    }

    private static Bitmap blur1(Context context, Bitmap bitmap, int radius) {
        Bitmap outBitmap;
        Bitmap inBitmap;
        // Shrinking to a quarter size and scaling back up already softens the image before the
        // blur.
        inBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / (float) 4), (int) ((float) bitmap.getHeight() / (float) 4), true);
        inBitmap = Bitmap.createScaledBitmap(inBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        outBitmap = inBitmap;

        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, outBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());
        theIntrinsic.setInput(tmpIn);
        // For example, radius 10 becomes 6, since (10 * 2.5) / 4 = 6.25 is truncated.
        radius = (int) ((radius * 2.5f) / 4);
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpIn);
        tmpIn.copyTo(outBitmap);
        rs.destroy();
        return outBitmap;
    }

    private static Bitmap blur2(Context context, Bitmap bitmap, int radius) {
        Bitmap outBitmap;
        // Blur into a mutable copy so the caller's bitmap is left untouched.
        Bitmap inBitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        outBitmap = inBitmap;

        RenderScript rs = RenderScript.create(context);
        // One allocation serves as both input and output, so the blur runs in place and copyTo
        // writes the result back into the copy.
        Allocation tmpIn = Allocation.createFromBitmap(rs, outBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpIn);
        tmpIn.copyTo(outBitmap);
        rs.destroy();
        return outBitmap;
    }
}
