/* Stand-in for androidx.renderscript (see RenderScript): a bitmap's pixels (ARGB ints, row by row). copyTo
 * writes through Bitmap.setPixels, so its bitmap must be mutable. */
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final int width;
    final int height;
    int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public Element getElement() {
        return Element.U8_4;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
