/*
 * Loads a photo from a Uri at a bounded size and composites watermarks onto a copy of it.
 * loadBitmap decodes and downsizes the image. getDefaultWatermark builds a same-size transparent
 * overlay with ClassicWatermark or WatermarkRenderer. The save methods copy the photo into a new
 * RGB_565 bitmap, draw the default overlay and/or user-placed WatermarkView watermarks on it, and
 * return it, or null when the image cannot be loaded.
 */
package im.xingzhe.util.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.App;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.text.UriFileUtils;
import im.xingzhe.view.WatermarkView;

import java.util.List;

public class WatermarkUtil {

    public static final int SAVE_IMAGE_SIZE = 1080;
    /**
     * Longest edge, in pixels, that every save method passes to loadBitmap.
     */
    public static final int MAX_IMAGE_EDGE = 2160;

    public static float dp2px(float dp) {
        return DensityUtils.dp2px(App.getContext(), dp);
    }

    /**
     * Returns an overlay exactly bmpWidth by bmpHeight so callers can draw it at (0, 0); location
     * is used only by the classic style.
     */
    public static Bitmap getDefaultWatermark(boolean isClassic, int bmpWidth, int bmpHeight, @Nullable String location, @Nullable IWorkout workout, @Nullable List<ITrackPoint> trackPoints) {
        if (isClassic) {
            ClassicWatermark classicWatermark = new ClassicWatermark(bmpWidth, bmpHeight);
            return classicWatermark.draw(location, workout, trackPoints);
        } else {
            WatermarkRenderer watermarkRenderer = new WatermarkRenderer(bmpWidth, bmpHeight);
            return watermarkRenderer.draw(workout, trackPoints);
        }
    }

    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @NonNull Uri imagePath, int outMaxImageEdge) {
        // For a zero or negative limit the sampling condition below would hold at every sample
        // size, so such limits are rejected.
        if (outMaxImageEdge <= 0) {
            throw new IllegalArgumentException("maxEdge must be positive");
        }
        String path = UriFileUtils.getPath(context, imagePath);
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only reads the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path , options);
        // Non-positive sizes mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        int edge = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample size while the halved result would still reach the limit; 2L makes
        // the product a long. Example: an 8000 px edge with limit 2160 stops at 2, decoding about
        // 4000 px, and shrinkBitmap takes it the rest of the way.
        while (edge/(sampleSize * 2L) >= outMaxImageEdge) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // The decoded bitmap is recycled only when shrinkBitmap returned a different object;
        // otherwise it is the result itself.
        int bmpDegree = CommonUtils.getImageDegree(path);
        Bitmap shrinkBmp = BitmapUtil.shrinkBitmap(bitmap, outMaxImageEdge, bmpDegree);
        if (shrinkBmp != bitmap) {
            bitmap.recycle();
        }
        return shrinkBmp;
    }

    /**
     * @param isClassic 是否是经典样式
     * @param context 上下文
     * @param imagePath 图片URI
     * @param location 位置信息
     * @param workout 运动记录
     * @return Bitmap
     */
    public static Bitmap saveDefaultWatermark(boolean isClassic, @NonNull Context context, @NonNull Uri imagePath, String location, @Nullable IWorkout workout) {
        Bitmap bitmap = loadBitmap(context, imagePath, MAX_IMAGE_EDGE);
        if (bitmap == null) {
            return null;
        }

        // A bitmap from createBitmap is mutable, so the canvas can draw on it; the loaded bitmap
        // is copied in and then released.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        List<ITrackPoint> trackPoints = null;
        if (workout != null) {
            trackPoints = workout.getByWorkoutForWatermark();
        }
        Bitmap defaultWatermark = WatermarkUtil.getDefaultWatermark(isClassic, resultBitmap.getWidth(), resultBitmap.getHeight(), location, workout, trackPoints);
        // The overlay matches resultBitmap's size, so drawing it at the origin lines it up; it is
        // recycled once composited.
        canvas.drawBitmap(defaultWatermark, 0, 0, null);
        defaultWatermark.recycle();
        return resultBitmap;
    }

    /**
     * @param context 上下文
     * @param watermarkView WatermarkView
     * @param defaultLocation 要绘制的水印
     * @param imagePath 图片URI
     * @return Bitmap
     */
    @Nullable
    public static Bitmap saveWatermark(@NonNull Context context, @NonNull WatermarkView watermarkView, @NonNull WatermarkView.Watermark defaultLocation, @NonNull Uri imagePath) {
        Bitmap bitmap = loadBitmap(context, imagePath, MAX_IMAGE_EDGE);
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();

        // Factor from view pixels to image pixels, from widths only. The watermark is scaled about
        // the origin, drawn with editing off, then scaled by the inverse and its editable flag
        // restored, returning its on-screen state after the export.
        float scale = resultBitmap.getWidth() / (float)watermarkView.getWidth();
        defaultLocation.scale(scale, 0, 0);
        boolean beEditable = defaultLocation.isEditable();
        defaultLocation.setEditable(false);
        defaultLocation.onDraw(canvas);
        defaultLocation.scale(1.0f / scale, 0, 0);
        defaultLocation.setEditable(beEditable);

        return resultBitmap;
    }

    /**
     * @param context 上下文
     * @param watermarkView WatermarkView
     * @param imagePath 图片原始Uri
     * @param existedWatermarkIndex 默认水印类型，-1 为普通样式，-2 为经典样式，其它值不绘制默认水印
     * @param workout 运动记录
     * @param location 地址信息
     * @param watermarks 其它的水印
     * @return Bitmap
     */
    @Nullable
    public static Bitmap saveWatermark(@NonNull Context context, @NonNull WatermarkView watermarkView, @NonNull Uri imagePath, int existedWatermarkIndex, @Nullable IWorkout workout, String location, @NonNull WatermarkView.Watermark... watermarks) {
        Bitmap bitmap = loadBitmap(context, imagePath, MAX_IMAGE_EDGE);
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();

        // 绘制水印
        if (existedWatermarkIndex == -1 || existedWatermarkIndex == -2) {
            List<ITrackPoint> trackPoints = null;
            if (workout != null) {
                trackPoints = workout.getByWorkoutForWatermark();
            }
            Bitmap watermarkBitmap = WatermarkUtil.getDefaultWatermark(existedWatermarkIndex == -2, resultBitmap.getWidth(), resultBitmap.getHeight(), location, workout,  trackPoints);
            canvas.drawBitmap(watermarkBitmap, 0, 0, null);
            watermarkBitmap.recycle();
        }
        float scale = resultBitmap.getWidth() / (float)watermarkView.getWidth();
        // Each watermark gets the same scale, draw and restore round trip, in varargs order, so
        // later ones paint over earlier ones.
        for (WatermarkView.Watermark watermark : watermarks) {
            watermark.scale(scale, 0, 0);
            boolean beEditable = watermark.isEditable();
            watermark.setEditable(false);
            watermark.onDraw(canvas);
            watermark.scale(1.0f / scale, 0, 0);
            watermark.setEditable(beEditable);
        }
        return resultBitmap;
    }
}
