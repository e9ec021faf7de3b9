package im.xingzhe.util;

/**
 * CommonUtils under the names of the older sport and waypoint screens.
 */
public class DistanceFormatter extends CommonUtils {

    /** Kilometres with two decimals. */
    public static String formatDistance(double km) {
        return getKMDistance(km);
    }

    /** How far the photo at the path is turned, from its EXIF orientation. */
    public static int getImageRotation(String path) {
        return getImageDegree(path);
    }
}
