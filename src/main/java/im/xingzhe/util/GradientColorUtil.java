/*
 * Maps speeds to track-line colours on the HSV hue wheel with fixed saturation 0.84 and value 1,
 * either for one speed or as one colour per track point in list order.
 */
package im.xingzhe.util;

import android.graphics.Color;

import im.xingzhe.model.database.ITrackPoint;

import java.util.ArrayList;
import java.util.List;

public class GradientColorUtil {
    private static float defaultWidth = 12;

    /**
     * Hue is 5 degrees per unit of speed, with fixed saturation 0.84 and value 1. Speed 10 gives
     * hue 50.
     */
    public static int getSpeedGradientColor(double speed) {
        float[] hsv = {(float) (5 * speed), 0.84f, 1.0f};
        return Color.HSVToColor(hsv);
    }

    public static List<Integer> getSpeedGradientColor(List<ITrackPoint> tps) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < tps.size(); i++) {
            // Each point's hue is 50 times its speed, so a speed of 1.2 gives hue 60.
            float[] hsv = {(float) (50.0 * tps.get(i).getSpeed()), 0.84f, 1.0f};
            colors.add(Color.HSVToColor(hsv));
        }
        return colors;
    }
}
