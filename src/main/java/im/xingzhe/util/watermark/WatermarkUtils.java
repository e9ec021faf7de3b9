/*
 * Composites watermarks onto a photo read from a Uri, with SAVE_IMAGE_SIZE as both load bounds.
 * Each save method copies the photo into a new RGB_565 bitmap. It then draws over it the default
 * overlay from getDefaultWatermark, the user watermarks, or both. User watermarks are placed for a
 * WatermarkView on screen, so for the draw they are scaled by photo width over view width, then
 * scaled back, with editing off only during the draw. Every save method returns null when the
 * photo cannot be loaded.
 */
package im.xingzhe.util.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import im.xingzhe.App;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.view.WatermarkView;

import java.util.List;

public class WatermarkUtils {

    /**
     * Passed as both the width and the height bound to ImageUtil.loadBitmap.
     */
    public static final int SAVE_IMAGE_SIZE = 1080;

    /**
     * 获取系统默认水印
     *
     * @param width     水印width
     * @param height    水印height
     * @param address   地址信息
     * @param workout   运动数据，可能为null
     * @param cpList    轨迹点信息，用于绘制轨迹图片
     * @return Bitmap
     */
    public static Bitmap getDefaultWatermark(boolean classic, int width, int height, String address,
                                             IWorkout workout, List<ITrackPoint> cpList) {
        // classic chooses DefaultWatermarkClassic, which also takes the address; the other style
        // gets only the workout and track points. The overlay matches the photo size so it is
        // drawn at the origin.
        return classic ? new DefaultWatermarkClassic(width, height).draw(address, workout, cpList) :
                new DefaultWatermark(width, height).draw(workout, cpList);
    }

    /**
     * 保存系统默认水印
     *
     * @param context     context
     * @param imgUri      图片地址
     * @param locationStr 地址信息
     * @param workout     运动数据
     * @return Bitmap
     */
    public static Bitmap saveDefaultWatermark(boolean classic, Context context,
                                              Uri imgUri, String locationStr, IWorkout workout) {
        Bitmap bitmap = ImageUtil.loadBitmap(SAVE_IMAGE_SIZE, SAVE_IMAGE_SIZE, context, imgUri);
        if (bitmap == null) {
            return null;
        }
        // RGB_565 has no alpha channel, so the result is opaque; the transparent overlay is
        // blended over the copied photo.
        Bitmap watermark = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas cW = new Canvas(watermark);
        cW.drawBitmap(bitmap, 0, 0, null);
        // Without a workout no track points are fetched, and the classic overlay then shows only
        // the band, time, logo and location.
        List<ITrackPoint> cpList = workout != null ? workout.getByWorkoutForWatermark() : null;
        Bitmap systemBitmap = getDefaultWatermark(classic, bitmap.getWidth(), bitmap.getHeight(), locationStr, workout, cpList);
        cW.drawBitmap(systemBitmap, 0, 0, null);

        return watermark;
    }

    /**
     * 将水印合成到图片上
     *
     * @param context   context
     * @param target    要保存水印的watermarkView 用于计算缩放
     * @param watermark 水印
     * @param imgUri    图片地址
     * @return Bitmap
     */
    public static Bitmap saveWatermark(Context context, WatermarkView target,
                                       WatermarkView.Watermark watermark, Uri imgUri) {
        Bitmap bitmap = ImageUtil.loadBitmap(SAVE_IMAGE_SIZE, SAVE_IMAGE_SIZE, context, imgUri);
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas cW = new Canvas(resultBitmap);
        cW.drawBitmap(bitmap, 0, 0, null);

        // E.g. a 1080 px wide photo shown in a 360 px wide view gives scale 3.
        float scale = bitmap.getWidth() / (float) target.getWidth();
        // Scaling about the origin scales positions and sizes alike; the inverse scale and the
        // restored editable flag afterwards return the watermark to its on-screen state.
        watermark.scale(scale, 0, 0);
        boolean editable = watermark.isEditable();
        watermark.setEditable(false);
        watermark.onDraw(cW);
        watermark.scale(1 / scale, 0, 0);
        watermark.setEditable(editable);

        return resultBitmap;
    }

    /**
     * 将默认水印和水印合成到图片
     *
     * @param context       context
     * @param target        要保存水印的watermarkView 用于计算缩放
     * @param imgUri        图片地址
     * @param defaultType   默认水印类型，-1表示默认水印，-2表示经典水印，其他值不绘制默认水印
     * @param workout       workout用于生成默认水印
     * @param locationStr   用于生成默认水印
     * @param watermarkList 水印集合
     * @return Bitmap
     */
    public static Bitmap saveWatermark(Context context, WatermarkView target, Uri imgUri, int defaultType,
                                       IWorkout workout, String locationStr,
                                       WatermarkView.Watermark... watermarkList) {
        Bitmap bitmap = ImageUtil.loadBitmap(SAVE_IMAGE_SIZE, SAVE_IMAGE_SIZE, context, imgUri);
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas cW = new Canvas(resultBitmap);
        cW.drawBitmap(bitmap, 0, 0, null);

        // 默认水印
        if (defaultType == -1 || defaultType == -2) {
            List<ITrackPoint> cpList = workout != null ? workout.getByWorkoutForWatermark() : null;
            Bitmap systemBitmap = getDefaultWatermark(defaultType == -2, bitmap.getWidth(), bitmap.getHeight(), locationStr, workout, cpList);
            cW.drawBitmap(systemBitmap, 0, 0, null);
        }

        // One ratio is computed for all watermarks, as in the single-watermark save.
        float scale = bitmap.getWidth() / (float) target.getWidth();

        // Watermarks are drawn in array order, later ones over earlier ones; an empty array leaves
        // the photo with at most the default overlay.
        for (WatermarkView.Watermark watermark : watermarkList) {

            watermark.scale(scale, 0, 0);

            boolean editable = watermark.isEditable();
            watermark.setEditable(false);
            watermark.onDraw(cW);
            watermark.scale(1 / scale, 0, 0);
            watermark.setEditable(editable);
        }
        return resultBitmap;
    }

    public static float dp2px(float dpValue) {
        return Density.dp2px(App.getContext(), dpValue);
    }
}
