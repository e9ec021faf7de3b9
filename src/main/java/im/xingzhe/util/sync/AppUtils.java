/*
 * Static helpers for the app: building collision-free file names, packing and unpacking a Base64
 * token of three ';'-joined fields, wrapping a 16-bit counter difference, reading EXIF rotation,
 * looking up running processes, hashing, checking coordinates and rounding. File names flow
 * buildUniqueFileName → findUniqueFileName, which sanitizes the title, truncates it so directory,
 * title and suffix fit MAX_PATH_LENGTH, then probes the disk until a free name is found. The three
 * decode methods read back the layout encodeThirtPartyToken writes: first field, middle field,
 * last field.
 */
package im.xingzhe.util.sync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.List;

public class AppUtils {
    /**
     * Upper bound for directory path + separator + title + suffix as computed by truncateFileName;
     * e.g. a 40-char directory and suffix '(2).gpx' leave 260 - (40 + 7 + 1) = 212 title
     * characters.
     */
    static final int MAX_PATH_LENGTH = 260;
    /**
     * Recursively tries title.ext, title(1).ext, title(2).ext and so on until no such file exists
     * in directory; i is the attempt count and 0 means no number. Each attempt re-sanitizes and
     * re-truncates, so a longer numbered suffix can shorten the title.
     */
    private static String findUniqueFileName(File directory, String title, String extension, int i) {
        String suffix = (i > 0 ? "(" + Integer.toString(i) + ")" : "") + "." + extension;
        String titleLeft = sanitizeFileName(title);
        String filename = truncateFileName(directory, titleLeft, suffix) + suffix;
        File f = new File(directory, filename);
        if (!f.exists())
        {
            return filename;
        }

        return findUniqueFileName(directory, title, extension, i + 1);
    }

    private static String bytesToString(byte[] data) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            bf.append(data[i]);
        }
        return bf.toString();
    }

    /**
     * Synchronized on the class so probes from concurrent callers do not interleave; the name is
     * only checked here, the file itself is not created.
     */
    public static synchronized String buildUniqueFileName(File directory, String title, String extension) {
        return findUniqueFileName(directory, title, extension, 0);
    }

    /**
     * Punctuation kept by sanitizeFileName; any other ASCII non-alphanumeric character becomes
     * '_'. The nested switches together act as one set.
     */
    private static boolean isAllowedSpecialChar(char c) {
        switch (c) {
            case '#':
            case '$':
            case '%':
            case '+':
            case '-':
            case ';':
            case '=':
                return true;

            default:
                switch (c) {
                    case ' ':
                    case '!':
                    case '&':
                    case '\'':
                    case '(':
                    case ')':
                    case ',':
                    case '@':
                    case '[':
                    case ']':
                    case '^':
                    case '_':
                    case '`':
                    case '{':
                    case '}':
                    case '~':
                        return true;
                    default:
                        return false;
                }
        }
    }

    // Replaces ASCII characters that are neither letters, digits nor allowed special characters with '_'
    static String sanitizeFileName(String name) {
        StringBuffer buffer = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            int codePoint = name.codePointAt(i);
            char ch = name.charAt(i);
            // Characters above 127 always pass through, so only ASCII symbols outside the allowed
            // set are replaced.
            if (!Character.isLetterOrDigit(ch) && codePoint <= 127 && !isAllowedSpecialChar(ch)) {
                buffer.append("_");
            } else {
                buffer.appendCodePoint(codePoint);
                // After appending a supplementary code point whole, skips its second char so it is
                // not processed again.
                i += Character.charCount(codePoint) - 1;
            }
        }
        // Collapses runs of underscores, e.g. 'a<>b' becomes 'a__b' and then 'a_b'.
        return buffer.toString().replaceAll("_+", "_");
    }

    /**
     * Returns the text between the first and last ';' of the decoded token, the middle field; e.g.
     * 'id;tok;name' gives 'tok'. With fewer than two ';' the substring throws and null is
     * returned; the log masks the value.
     */
    public static String decodeThirtPartyAccessToken(String datas) {
        String openId = null;
        try {
            String encode = new String(Base64.decode(datas, 8));
            AppLog.d("decodeThirtPartyAccessToken encode length = " + encode.length());
            int start = encode.indexOf(";");
            int end = encode.lastIndexOf(";");
            openId = encode.substring(start + 1, end);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppLog.d("decodeThirtPartyAccessToken accessToken = " + (openId == null ? null : "***"));
            return openId;
        }
    }

    /**
     * Returns everything after the last ';', the third field; with no ';' the whole decoded string
     * comes back, and empty or failing input yields the default label instead.
     */
    public static String decodeThirtPartyName(String datas) {
        String name = "已绑定";
        try {
            String encode = new String(Base64.decode(datas, 8));
            AppLog.d("decodeThirtPartyName encode length = " + encode.length());
            int end = encode.lastIndexOf(";");
            int start = encode.length();
            name = encode.substring(end + 1, start);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppLog.d("decodeThirtPartyName name = " + name);
            return TextUtils.isEmpty(name) ? "已绑定" : name;
        }
    }

    /**
     * Returns the text before the first ';', the first field; with no ';' indexOf gives -1,
     * substring throws and null is returned.
     */
    public static String decodeThirtPartyOpenId(String datas) {
        String openId = null;
        try {
            String encode = new String(Base64.decode(datas, 8));
            AppLog.d("decodeThirtPartyOpenId encode length = " + encode.length());
            int start = 0;
            int end = encode.indexOf(";");
            openId = encode.substring(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppLog.d("decodeThirtPartyOpenId openId = " + openId);
            return openId;
        }
    }

    /**
     * Difference between two readings of a counter that wraps at 65536; e.g. now 5 and last 65530
     * give 5 + 65536 - 65530 = 11.
     */
    public static int do16BitDiff(int nowData, int lastData) {
        if (nowData >= lastData) {
            return nowData - lastData;
        }
        return (nowData + 65536) - lastData;
    }

    /**
     * Precondition: the directory path plus suffix must leave room under MAX_PATH_LENGTH, since a
     * negative end index makes substring throw.
     */
    static String truncateFileName(File directory, String titleLeft, String suffix) {
        int excess = (directory.getPath().length() + suffix.length()) + 1;
        if (titleLeft.length() + excess > MAX_PATH_LENGTH) {
            return titleLeft.substring(0, MAX_PATH_LENGTH - excess);
        }
        return titleLeft;
    }

    public static String encodeThirtPartyToken(String thirdPartyOpenId, String thirdPartyAccessToken, String thirdPartyName) {
        // The decode methods split on the first and last ';', so a ';' inside the open id or name
        // shifts the fields read back.
        return Base64.encodeToString((thirdPartyOpenId + ";" + thirdPartyAccessToken + ";" + thirdPartyName).getBytes(), 8);
    }

    /**
     * Maps EXIF orientation values 3, 6 and 8 to 180, 90 and 270 degrees; any other value, a
     * missing tag or an unreadable file gives 0.
     */
    public static int getImageDegree(String path) {
        int degree = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            AppLog.w("Image", "can not read exif attributes");
        }
        return degree;
    }

    /**
     * Linear scan of the running app processes for an exact name match; -1 when the list is null
     * or nothing matches.
     */
    public static int getProcessIdByName(Context context, String name) {
        List<ActivityManager.RunningAppProcessInfo> activityList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (activityList == null) {
            return -1;
        }
        for (ActivityManager.RunningAppProcessInfo d : activityList) {
            if (d.processName.equals(name)) {
                return d.pid;
            }
        }
        return -1;
    }

    /**
     * Reverse of getProcessIdByName: pid to process name, null when the list is null or no pid
     * matches.
     */
    public static String getProcessName(Context context, int id) {
        List<ActivityManager.RunningAppProcessInfo> activityList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (activityList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo d : activityList) {
            if (d.pid == id) {
                return d.processName;
            }
        }
        return null;
    }

    /**
     * SHA-1 over the UTF-8 bytes of value, giving 20 bytes; any exception, including a null value,
     * yields null.
     */
    public static byte[] getSha1(String value) {
        byte[] bArr = null;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(value.getBytes("UTF-8"));
            return mDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return bArr;
        }
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is what
            // produces false.
            context.getPackageManager().getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPointValid(Location location) {
        if (isPointValid(location.getLatitude(), location.getLongitude())) {
            return true;
        }
        return false;
    }

    public static boolean isPointValid(double lat, double lng) {
        // Rejects coordinates within 1 degree of the equator or prime meridian, so (0, 0) fails,
        // and those at or beyond ±90 / ±180; e.g. (0.5, 120) is invalid, (30.2, 120.1) valid.
        return Math.abs(lat) > 1.0d && Math.abs(lat) < 90.0d && Math.abs(lng) > 1.0d && Math.abs(lng) < 180.0d;
    }

    public static void refreshGallery(Context context, String path, String name) {
        CommonUtils.refreshGallery(context, path, name);
    }

    public static double roundDouble(double value, int precision) {
        double power = Math.pow(10.0d, (double) precision);
        // Scales, rounds with Math.round and scales back; e.g. 1.2345 at precision 2 gives 123.45,
        // then 123, then 1.23.
        return ((double) Math.round(power * value)) / power;
    }

    public static Integer getVersionCode() {
        try {
            // Reads the app's own package info through BaseApplication; 0 if the lookup fails.
            return BaseApplication.get().getPackageManager().getPackageInfo(BaseApplication.get().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName() {
        try {
            // Same lookup as getVersionCode; an empty string if it fails.
            return BaseApplication.get().getPackageManager().getPackageInfo(BaseApplication.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Names checked by isCityCountOne as substrings of a city name.
     */
    private static String[] MUNICIPALITIES = new String[]{"北京", "天津", "上海", "重庆", "澳门", "香港"};
    public static boolean isCityCountOne(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        }
        for(int i = 0; i < MUNICIPALITIES.length; i++) {
            String municipality = MUNICIPALITIES[i];
            // Substring match, so a city name carrying extra text around a listed name still
            // counts; null or empty input returns false earlier.
            if(cityName.indexOf(municipality) >= 0) {
                return true;
            }
        }

        return false;
    }

    public static double roundDouble(double value, int precision, int mode) {
        // new BigDecimal(double) keeps the exact binary value, so mode, a BigDecimal rounding-mode
        // int, is applied to that exact value.
        return new BigDecimal(value).setScale(precision, mode).doubleValue();
    }
}
