package im.xingzhe.calc.calculator;

/**
 * The geoid's height above the WGS84 ellipsoid at a place, which AltitudeCalibrator takes off a
 * GPS altitude when the fix doesn't carry it. The app ships no geoid model, so the height is 0
 * and such an altitude stays as the GPS gave it.
 */
public class GeoidHeightCalc {

    public float getGeoidHeight(double latitude, double longitude) {
        return 0;
    }
}
