/*
 * Turns speeds into track-line colors by using the scaled speed as the HSV hue, with saturation
 * fixed at 0.84 and full brightness.
 */
package im.xingzhe.util;

import android.graphics.Color;

import im.xingzhe.model.database.ITrackPoint;

import java.util.ArrayList;
import java.util.List;

public class MapLineColorUtil {
    private static float CYCLING_MAX_SPEED = 12.0f;

    /**
     * The hue is speed times 5 degrees, so a speed of 12 gives hue 60.
     */
    public static int getSpeedGradientColor(double speed) {
        return Color.HSVToColor(new float[]{(float) (speed * 5), 0.84f, 1.0f});

    }

    /**
     * Scales by 50 instead of 5 and returns one color per point, in list order. For example, a
     * point speed of 2 gives hue 100.
     */
    public static List<Integer> getSpeedGradientColor(List<ITrackPoint> list){
        List<Integer> color =new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            color.add(Color.HSVToColor(new float[]{(float) (list.get(i).getSpeed() * 50), 0.84f, 1.0f}));
        }
        return color;
    }
}
