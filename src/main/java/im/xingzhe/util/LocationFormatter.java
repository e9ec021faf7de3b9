package im.xingzhe.util;

import java.util.Locale;

/**
 * A place without a name, shown by its coordinates: "30.12345, 120.12345".
 */
public class LocationFormatter {

    public static String formatToLocationString(double latitude, double longitude) {
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }
}
