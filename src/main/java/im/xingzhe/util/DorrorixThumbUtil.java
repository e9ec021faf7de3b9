package im.xingzhe.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;

import java.io.File;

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
}
