package im.xingzhe.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import im.xingzhe.model.database.Workout;

import java.io.File;

/**
 * Local files of the route map images: the workout's map thumbnail as the image loader keeps it
 * on disk once a screen has shown it.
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
}
