/*
 * Blurs a bitmap with the RenderScript intrinsic Gaussian blur and returns the result as a new
 * bitmap. gaussianBlur is the public entry point and hands straight to blurBitmap. blurBitmap
 * works on a mutable copy of the source, runs the blur in place on one allocation, and copies the
 * output back into that copy.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurUtils {

    private static Bitmap scaleAndBlur(Context context, Bitmap src, int radius) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, (int) (src.getWidth() / 4f), (int) (src.getHeight() / 4f), true);
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, src.getWidth(), src.getHeight(), true);
        RenderScript renderScript = RenderScript.create(context);
        Allocation allocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        intrinsicBlur.setInput(allocation);
        intrinsicBlur.setRadius(((int) (radius * 2.5f / 4)));
        intrinsicBlur.forEach(allocation);
        allocation.copyTo(scaledBitmap);
        renderScript.destroy();
        return scaledBitmap;
    }

    /**
     * A new RenderScript context is created for each call and destroyed before the method returns.
     */
    private static Bitmap blurBitmap(Context context, Bitmap originBitmap, int radius) {
        // Build our blurred bitmap.
        Bitmap blurredBitmap = originBitmap.copy(originBitmap.getConfig(), true);
        // Initialize RenderScript and the script to be used.
        RenderScript renderScript = RenderScript.create(context);
        // Input and output share this one allocation, so the blur overwrites the copied pixels in
        // place.
        Allocation allocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        // Set the radius of the blur.
        intrinsicBlur.setInput(allocation);
        // The radius is passed through unchanged; the intrinsic blur accepts only values greater
        // than 0 and up to 25.
        intrinsicBlur.setRadius(radius);
        // Start the ScriptIntrinisicBlur.
        intrinsicBlur.forEach(allocation);
        // Copy the output to the blurred bitmap.
        allocation.copyTo(blurredBitmap);

        // Destroying the context after copyTo releases its resources; the blurred bitmap stays
        // valid.
        renderScript.destroy();
        return blurredBitmap;
    }


    /**
     * Delegates to blurBitmap with no scaling step.
     */
    public static Bitmap gaussianBlur(Context context, Bitmap src, int radius) {
        return  blurBitmap(context, src, radius);
    }
}
