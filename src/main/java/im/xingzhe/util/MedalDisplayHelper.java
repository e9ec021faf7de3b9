package im.xingzhe.util;

import android.content.Context;

/**
 * MedalUtil under the name the route screen uses: opens a medal's detail.
 */
public class MedalDisplayHelper extends MedalUtil {

    public static void showMedal(Context context, long medalId, int medalLevel) {
        showAvatorMedalDetail(context, medalId, medalLevel);
    }
}
