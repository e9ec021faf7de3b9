/*
 * Forwards each call unchanged to CommonUtils, so results and edge cases are CommonUtils'. Four
 * names format metres and one formats kilometres; the rest check coordinates, decode an encoded
 * polyline, show a gender icon and add an image to the gallery.
 */
package im.xingzhe.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Other names of CommonUtils' distance, coordinate and gallery helpers.
 */
public class DistanceFormatUtil {

    /**
     * Metres as kilometres with two decimals.
     */
    public static String format(double meters) {
        return CommonUtils.getFormatDistance(meters);
    }

    /**
     * Same result as format(meters); the three names below also call the same CommonUtils method.
     */
    public static String formatDistance(double meters) {
        return CommonUtils.getFormatDistance(meters);
    }

    public static String formatMetersAsKm(double meters) {
        return CommonUtils.getFormatDistance(meters);
    }

    public static String toKilometerString(double meters) {
        return CommonUtils.getFormatDistance(meters);
    }

    /**
     * Kilometres with two decimals.
     */
    public static String formatKm(double km) {
        return CommonUtils.getKMDistance(km);
    }

    public static boolean isValidLatLng(double lat, double lng) {
        // The coordinate range rules are those of CommonUtils.isPointValid.
        return CommonUtils.isPointValid(lat, lng);
    }

    public static List<LatLng> decodePolyline(String encoded) {
        // The returned points are AMap LatLng values, not the Baidu type that CoordinateUtil
        // converts.
        return CommonUtils.decodePoints(encoded);
    }

    public static void showGender(int gender, View genderContainer, ImageView genderView) {
        // Passes both views on so that CommonUtils sets the gender UI on them.
        CommonUtils.setGenderUi(gender, genderContainer, genderView);
    }

    public static void addImageToGallery(Context context, String path, String name) {
        // Passes the file path and the display name on to CommonUtils.refreshGallery.
        CommonUtils.refreshGallery(context, path, name);
    }
}
