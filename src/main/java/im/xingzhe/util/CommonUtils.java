package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.chart.bean.IPoint;
import im.xingzhe.common.config.WebHosts;
import im.xingzhe.util.sync.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formatting of distances and paces, coordinates, hashes, gallery and file-name helpers. The
 * helpers that AppUtils holds are reached here under their common name.
 */
public class CommonUtils {

    /**
     * Metres as kilometres with two decimals: 12345 gives "12.35".
     */
    public static String getFormatDistance(double meters) {
        return String.format(Locale.US, "%.2f", meters / 1000);
    }

    /**
     * Metres as kilometres with up to two decimals, trailing zeros dropped: 12300 gives "12.3".
     */
    public static String getFormatDistancePro(double meters) {
        return new BigDecimal(getFormatDistance(meters)).stripTrailingZeros().toPlainString();
    }

    /**
     * Kilometres with two decimals: 12.345 gives "12.35".
     */
    public static String getKMDistance(double km) {
        return String.format(Locale.US, "%.2f", km);
    }

    /**
     * Minutes and seconds a kilometre at a speed in metres a second: 4 m/s gives 4'10"; no speed
     * gives 0'00".
     */
    public static String formatPace(double speed) {
        long seconds = speed > 0 && !Double.isInfinite(speed) ? (long) (1000 / speed) : 0;
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /**
     * A count as it is, or from ten thousand on in units of ten thousand with one decimal.
     */
    public static String formatFriendCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    public static double round(double value, int precision) {
        return AppUtils.roundDouble(value, precision);
    }

    public static double roundDouble(double value, int precision) {
        return AppUtils.roundDouble(value, precision);
    }

    public static double roundDouble(double value, int precision, int mode) {
        return AppUtils.roundDouble(value, precision, mode);
    }

    public static boolean isPointValid(Location location) {
        return AppUtils.isPointValid(location);
    }

    /** A track point (Trackpoint, ITrackPoint) by its latitude and longitude. */
    public static boolean isPointValid(IPoint point) {
        return point != null && isPointValid(point.getLatitude(), point.getLongitude());
    }

    public static boolean isPointValid(double lat, double lng) {
        return AppUtils.isPointValid(lat, lng);
    }

    public static boolean isCityCountOne(String cityName) {
        return AppUtils.isCityCountOne(cityName);
    }

    public static int getImageDegree(String path) {
        return AppUtils.getImageDegree(path);
    }

    public static byte[] getSha1(String value) {
        return AppUtils.getSha1(value);
    }

    public static String buildUniqueFileName(File directory, String title, String extension) {
        return AppUtils.buildUniqueFileName(directory, title, extension);
    }

    public static String encodeThirtPartyToken(String openId, String accessToken, String name) {
        return AppUtils.encodeThirtPartyToken(openId, accessToken, name);
    }

    public static String decodeThirtPartyOpenId(String datas) {
        return AppUtils.decodeThirtPartyOpenId(datas);
    }

    public static String decodeThirtPartyAccessToken(String datas) {
        return AppUtils.decodeThirtPartyAccessToken(datas);
    }

    public static String decodeThirtPartyName(String datas) {
        return AppUtils.decodeThirtPartyName(datas);
    }

    /**
     * The chat account of a user is named by the user's id (LoginActivity.loginHuanXin).
     */
    public static String builderChatUserId(String userId) {
        return userId;
    }

    /**
     * The crash tips page of the app's web host; CrashTipsActivity turns the scheme back to http.
     */
    public static String getCrashTipsUrl() {
        return "xingzhe.crash://" + WebHosts.getBase() + "/app/crash_tips/";
    }

    public static Intent newIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * Gender 1 is male, any other value female (as the profile screen reads it).
     */
    public static void setGenderUi(int gender, View genderContainer, ImageView genderView) {
        genderContainer.setVisibility(View.VISIBLE);
        genderView.setImageResource(gender == 1 ? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
    }

    /**
     * Lets the gallery see a saved image; a content URI is already known to it.
     */
    public static void refreshGallery(Context context, String path, String name) {
        if (path == null || path.startsWith("content:")) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static String getMD5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's MD5 as lower-case hex, or null when it cannot be read.
     */
    public static String getMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            AppLog.e("CommonUtils", "getMD5 " + file, e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Decodes an encoded polyline (coordinates times 1e5, as deltas in 5-bit chunks, the form
     * that PolylineEncoder writes).
     */
    public static List<LatLng> decodePoints(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] next = new int[]{index};
            lat += decodeValue(encoded, next);
            lng += decodeValue(encoded, next);
            index = next[0];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int decodeValue(String encoded, int[] index) {
        int result = 0, shift = 0, b;
        do {
            b = encoded.charAt(index[0]++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    /**
     * A route step's path as the map service gives it: "lng,lat;lng,lat;...".
     */
    public static List<LatLng> parseBaiduPoints(String path) {
        List<LatLng> points = new ArrayList<>();
        if (path == null || path.isEmpty()) {
            return points;
        }
        for (String pair : path.split(";")) {
            String[] lngLat = pair.split(",");
            if (lngLat.length == 2) {
                points.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
            }
        }
        return points;
    }
}
