package im.xingzhe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Local files of the route map images: the workout's map and the route's thumbnail as the image
 * loader keeps them on disk once a screen has shown them.
 */
public class DorrorixThumbUtil {

    /**
     * The disk cache file of the workout's map (MapUrlUtil.getMapUrl), or null while it has not
     * been loaded.
     */
    public static String getThumbPath(Context context, Workout workout) {
        File file = DiskCacheUtils.findInCache(MapUrlUtil.getMapUrl(workout.getUuid()), ImageLoader.getInstance().getDiskCache());
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * The disk cache file of the route's thumbnail (its own, else its image on the image host
     * by server id), or null while it has not been loaded.
     */
    public static String createThumbnail(Context context, Dorrorix dorrorix) {
        String url = dorrorix.getThumbnail() != null ? dorrorix.getThumbnail() : BitmapUtil2.buildDorrorixImagePath(String.valueOf(dorrorix.getServerId()));
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * The image a workout's map is shared as: the map snapshot over a white band that holds the
     * user's avatar (from the image loader's disk cache, left out while it is not there) and the
     * workout's distance and duration. The snapshot itself is left as it is.
     */
    public static Bitmap composeShareBitmap(Context context, Bitmap mapBitmap, String photoUrl, Workout workout) {
        float dip = context.getResources().getDisplayMetrics().density;
        int w = mapBitmap.getWidth();
        int band = (int) (64 * dip);
        Bitmap result = Bitmap.createBitmap(w, mapBitmap.getHeight() + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mapBitmap, 0, 0, null);

        int top = mapBitmap.getHeight();
        int pad = (int) (8 * dip);
        int textLeft = pad;
        File avatar = photoUrl != null ? DiskCacheUtils.findInCache(photoUrl, ImageLoader.getInstance().getDiskCache()) : null;
        Bitmap photo = avatar != null && avatar.exists() ? BitmapFactory.decodeFile(avatar.getAbsolutePath()) : null;
        if (photo != null) {
            canvas.drawBitmap(photo, null, new Rect(pad, top + pad, band - pad, top + band - pad), null);
            photo.recycle();
            textLeft = band;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * dip);
        canvas.drawText("距离 km", textLeft, top + 26 * dip, paint);
        canvas.drawText("时间", textLeft + (w - textLeft) / 2, top + 26 * dip, paint);
        paint.setTextSize(18 * dip);
        canvas.drawText(new DecimalFormat("0.00").format(workout.getDistance() / 1000.0), textLeft, top + 50 * dip, paint);
        canvas.drawText(DurationFormatUtil.formatDuration(workout.getDuration() * 1000L, 2), textLeft + (w - textLeft) / 2, top + 50 * dip, paint);
        return result;
    }
}
