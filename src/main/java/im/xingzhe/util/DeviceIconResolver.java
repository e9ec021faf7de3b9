package im.xingzhe.util;

import java.util.Locale;

import im.xingzhe.R;

/**
 * The list icon of the device that recorded a workout, from the maker named in its FIT file;
 * null for a maker without an icon, so that callers fall back to the location source's icon.
 */
public class DeviceIconResolver {

    public static Integer resolve(String manufacturer, Integer productId) {
        if (manufacturer == null) {
            return null;
        }
        switch (manufacturer.trim().toLowerCase(Locale.ROOT)) {
            case "garmin":
                return R.drawable.ic_workout_list_garmin;
            case "bryton":
                return R.drawable.ic_workout_list_bryton;
            case "igpsport":
                return R.drawable.ic_workout_list_igps;
            case "magene":
                return R.drawable.ic_workout_list_magene;
            case "dabuziduo":
            case "xoss":
                return R.drawable.ic_workout_list_sprint;
            default:
                return null;
        }
    }
}
