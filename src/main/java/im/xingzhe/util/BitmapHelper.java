/*
 * Static helpers convert images between Bitmap, byte arrays, files, Drawables and rendered Views,
 * WebViews and text, and they also scale, rotate or recycle images. No state is kept between
 * calls, and each method works only on its arguments. Several resizing methods return the very
 * input object when no change is needed, so a caller must check identity before recycling the
 * source. The recycling helpers accept null and already recycled bitmaps, so they can be called
 * more than once on the same view.
 */
package im.xingzhe.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    /**
     * bitmap to byte array
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, final boolean needRecycle, Bitmap.CompressFormat format) {
        // Quality 100 is passed to compress, and PNG ignores it because PNG is lossless. Recycling
        // happens only after compress has written the encoded bytes into the stream, so the
        // returned array stays valid. When needRecycle is true, the caller must not use the bitmap
        // again.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(format, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * bitmap to byte array(PNG)
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, final boolean needRecycle) {
        // PNG keeps the alpha channel.
        return bitmapToByteArray(bitmap, needRecycle, Bitmap.CompressFormat.PNG);
    }

    /**
     * byte array to bitmap
     * @param data
     * @return
     */
    public static Bitmap byteArrayToBitmap(byte[] data) {
        // Null input yields null rather than an exception, and BitmapFactory likewise returns null
        // for bytes it cannot decode.
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Scales down only, with no rotation; see the three-argument form.
     */
    public static Bitmap shrinkBitmap(Bitmap src, int destLong) {
        return shrinkBitmap(src, destLong, 0);
    }

    public static Bitmap shrinkBitmap(Bitmap src, int destLong, int rotateXDegree){
        Bitmap result = null;
        // When both sides are already shorter than destLong, no scaling is done, and without
        // rotation the same src object is returned rather than a copy.
        if (destLong > src.getWidth() && destLong > src.getHeight()) {
            if (rotateXDegree == 0) {
                result = src;
            } else {
                Matrix matrixRotate = new Matrix();
                matrixRotate.postRotate(rotateXDegree);
                result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrixRotate, true);
            }
        } else {
            // The scale fits the longer side to destLong and keeps the aspect ratio. For example,
            // 4000x3000 with destLong 1000 gives scale 0.25 and a 1000x750 result.
            float scale = (float) destLong / (src.getHeight() > src.getWidth() ? src.getHeight() : src.getWidth());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // postRotate after postScale rotates the scaled image, so for 90 degrees the 1000x750
            // example comes out as 750x1000.
            matrix.postRotate(rotateXDegree);
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return result;
    }

    public static Bitmap readBitmap(Uri orgImage){
        Bitmap extBMP = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888. Only the path of the Uri is read, so it must point to a local file.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inPurgeable = true;
        option.inInputShareable = true;
        extBMP = BitmapFactory.decodeFile(orgImage.getPath(), option);
        return extBMP;
    }

    public static Bitmap readSampleBitmap(Uri orgImage, int destLong ){
        Bitmap extBMP = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header, so outWidth and outHeight are filled without
        // allocating pixels; the same options object is then reused for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(orgImage.getPath(), options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // The image is subsampled only when destLong is not larger than both sides; otherwise the
        // file is decoded at full size.
        if( destLong <= srcWidth || destLong <= srcHeight ){
            int sample = 1;
            final float src = (srcHeight > srcWidth ? (float)srcHeight : (float)srcWidth);
            final float dest = (float)destLong;

            // The sample is the longer side divided by destLong, rounded to the nearest integer.
            // For example, 4000x3000 with destLong 1000 gives 4, or about 1000x750. BitmapFactory
            // rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half size and
            // the result can be larger than destLong.
            sample = (int)(src / dest + 0.5);
            options.inSampleSize = sample;

            extBMP = BitmapFactory.decodeFile(orgImage.getPath(), options);
        }else{
            extBMP = BitmapFactory.decodeFile(orgImage.getPath(), options);
        }
        return extBMP;
    }

    public static Bitmap getViewBitmap(View v){
        // A view that has not been laid out has zero size, so it is given WRAP_CONTENT params,
        // measured with no limit and laid out at its measured size. This replaces any layout
        // params the view already had.
        if(v.getWidth() <= 0 || v.getHeight() <= 0){
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        final int width = v.getWidth();
        final int height = v.getHeight();
        Bitmap result = null;
        // Returns null if the view still measures zero in either dimension, because createBitmap
        // rejects a zero size.
        if(width > 0 && height > 0){
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(result));
        }
        return result;
    }

    /**
     * WebView#capturePicture 抓取内容生成 Bitmap
     * @param webview
     * @return
     */
    public static Bitmap getWebviewBitmap(WebView webview){
        // capturePicture records the whole content and not just the visible area, so the bitmap
        // can be very tall.
        Picture snapShot = webview.capturePicture();
        Bitmap bmp = null;
        bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * capture WebView in android5
     * @param webview
     * @return
     */
    public static Bitmap captureWebViewLollipop(WebView webview){
        final float scale = webview.getScale();
        // Content height multiplied by the zoom scale and rounded gives the pixel height. For
        // example, content height 1000 at scale 2.0 gives a 2000 pixel tall bitmap, and the width
        // is the view's current width.
        final int height = (int) (webview.getContentHeight() * scale + 0.5);
        Bitmap bitmap = Bitmap.createBitmap(webview.getWidth(), height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        webview.draw(canvas);
        return bitmap;
    }

    /**
     * 以rate缩放Bitmap
     *
     * @param bitmap 原始的bitmap
     * @param rate 缩放比率。rate大于0并且小于1
     * @return 缩放后的Bitmap
     */
    public static Bitmap resampleBitmap(Bitmap bitmap, float rate) {
        if(bitmap == null) {
            return null;
        }

        // Any rate outside the open range (0, 1) counts as no resize and returns the same bitmap,
        // so this form never enlarges.
        if(rate <= 0.0f || rate >= 1.0f) {
            return bitmap;
        }

        // For example, 800x600 at rate 0.5 asks for 400x300. The cast truncates, so a rate of
        // 0.333 on 100 pixels gives 33.
        return resampleBitmap(bitmap,
                (int)(bitmap.getWidth() * rate),
                (int)(bitmap.getHeight() * rate));
    }

    /**
     * 缩放Bitmap
     *
     * @param bitmap 原始的bitmap
     * @param w 缩放后的宽度
     * @param h 缩放后的高度
     * @return 缩放后的Bitmap
     */
    public static Bitmap resampleBitmap(Bitmap bitmap, int w, int h) {
        // When both sizes are non-positive there is nothing to do, and the input itself is
        // returned.
        if(w <= 0 && h <= 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float sw = (float)w / width;
        float sh = (float)h / height;

        // A non-positive size on one axis borrows the other axis's factor to keep the aspect
        // ratio. For example, 800x600 with w 400 and h 0 gives sw 0.5 and then sh 0.5, so the
        // result is 400x300.
        if(w <= 0) {
            sw = sh;
        } else if(h <= 0) {
            sh = sw;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 把图片写到指定路径
     * @param bitmap
     * @param filePath 图片路径
     * @return Boolean：如果成功，返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean result = false;
        if (null == filePath || null == bitmap) {
            return result;
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // Always writes JPEG at quality 100, whatever the file extension, so alpha is lost.
            // Returns false for null arguments or when the file cannot be opened or written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap text2Bitmap(String text, float textSize, int textColor,
                                     int bgColor, int bgHeightBuffer) {
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The text size is given in sp and converted to pixels with the system resources' display
        // metrics.
        float textSizePixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        tp.setStyle(Paint.Style.FILL);
        tp.setColor(textColor);
        tp.setTextSize(textSizePixel);

        Rect rect = new Rect();
        tp.getTextBounds(text, 0, text.length(), rect);
        // The layout width is the measured text width plus 10 pixels of slack.
        int w = rect.width() + 10;
        StaticLayout layout = new StaticLayout(text, tp, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

        final float bgPaddingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        final float bgPaddingVertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0 + bgHeightBuffer, dm);
        final float shadowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3f, dm);
        final float shadowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
        final float radiusWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        final float radiusHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        // The bitmap width adds 4 dp of padding and a 1.3 dp shadow to the layout width. The
        // height adds only bgHeightBuffer dp, because the vertical shadow is zero. For example, at
        // density 2 with a 110 pixel layout, space is 8 + 2.6 = 10.6, so the bitmap is 120 pixels
        // wide after truncation.
        float space = bgPaddingHorizontal + shadowWidth;
        float spaceY = bgPaddingVertical + shadowHeight;
        float tableWidth = shadowWidth +  layout.getWidth();
        float tableHeight = shadowHeight + layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap((int)(layout.getWidth() + space),
                (int)(layout.getHeight() + spaceY), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint bgp = new Paint();
        bgp.setColor(bgColor);
        RectF r = new RectF(0.0F, 0.0F, tableWidth, tableHeight);
        canvas.save();

        // The rounded background is shifted by half the padding and is wider than the layout by
        // the shadow width, so in the example it spans 4 to 116.6 with 3 dp corners.
        canvas.translate(bgPaddingHorizontal / 2, bgPaddingVertical / 2);
        canvas.drawRoundRect(r, radiusWidth, radiusHeight, bgp);
        canvas.restore();

        canvas.save();
        // The text is shifted by half of the total extra space, 5.3 pixels in the example, to
        // center it.
        canvas.translate(space / 2, spaceY / 2);
        layout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    static public void recycleImageViewBitmap(ImageView imageview){
        if(imageview != null){
            // Only a BitmapDrawable's bitmap is recycled. The view is cleared before recycling so
            // it never draws a recycled bitmap.
            Drawable drawable = imageview.getDrawable();
            BitmapDrawable bmpDraw = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
            imageview.setImageBitmap(null);
            imageview.destroyDrawingCache();
            rceycleBitmapDrawable(bmpDraw);
        }
    }

    /**
     * The bitmap is recycled first; then the background is removed and the drawable's callback
     * cleared, so the drawable no longer refers to the view.
     */
    public static void recycleBackgroundBitmap(ImageView imageview){
        if(imageview != null){
            Drawable background = imageview.getBackground();
            rceycleBitmapDrawable(background instanceof BitmapDrawable ? (BitmapDrawable) background : null);
            imageview.setBackgroundDrawable(null);
            if (background != null) {
                background.setCallback(null);
            }
        }
    }

    /**
     * Accepts null. Only the drawable's bitmap is recycled; the drawable itself is left as it is.
     */
    public static void rceycleBitmapDrawable(BitmapDrawable bmpDraw){
        if(bmpDraw != null){
            Bitmap bmp = bmpDraw.getBitmap();
            recycleBitmap(bmp);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Skipping null and already recycled bitmaps makes repeated calls harmless.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 放大缩小图片
     *
     * @param drawable
     * @param w
     * @param h
     * @return
     */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Width and height factors are computed separately, so the aspect ratio is not kept. For
        // example, a 100x50 drawable zoomed to 200x200 uses factors 2 and 4.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable); // drawable转换成bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
        float scaleWidth = ((float) w / width); // 计算缩放比例
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        return new BitmapDrawable(null, newbmp); // 把bitmap转换成drawable并返回
    }

    /**
     * drawable转换成bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Requires a positive intrinsic size, because a drawable that reports -1 makes
        // createBitmap throw.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 at two bytes per pixel, while anything with transparency
        // needs ARGB_8888 to keep alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;    // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        // setBounds changes the drawable's own bounds, and the change remains after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

}
