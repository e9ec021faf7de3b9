package im.xingzhe.util;

import im.xingzhe.common.config.ImagePostfix;

/**
 * The images of a workout's route on the image host: the map (BitmapUtil2.buildWorkoutImagePath)
 * and its thumbnail for lists.
 */
public class MapUrlUtil {

    public static String getMapUrl(String workoutUuid) {
        return BitmapUtil2.buildWorkoutImagePath(workoutUuid);
    }

    public static String getRouteImageUrl(String workoutUuid) {
        return getMapUrl(workoutUuid) + ImagePostfix.UPYUN_IMAGE_TYPE_HISTORY_LIST;
    }
}
