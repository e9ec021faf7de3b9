package im.xingzhe.calc.calculator;

/**
 * Altitude from air pressure and temperature (a cadence sensor's barometer), by the hypsometric
 * formula, smoothed over the last readings. It counts as calibrated once it has a full window of
 * readings to average.
 */
public class PTAltitudeCalc {

    private static final int WINDOW = 10;

    private final float[] altitudes = new float[WINDOW];
    private int count;
    private int next;

    /**
     * @param seaLevelPressure reference pressure at sea level, hPa
     * @param pressure         measured pressure, hPa
     * @param temperature      measured temperature, degrees Celsius
     * @return the altitude in metres, averaged over the last readings
     */
    public float getAltitude(float seaLevelPressure, float pressure, float temperature) {
        if (pressure <= 0 || seaLevelPressure <= 0) {
            return count > 0 ? average() : 0;
        }
        float altitude = (float) ((Math.pow(seaLevelPressure / pressure, 1 / 5.257) - 1)
                * (temperature + 273.15) / 0.0065);
        altitudes[next] = altitude;
        next = (next + 1) % WINDOW;
        if (count < WINDOW) {
            count++;
        }
        return average();
    }

    private float average() {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += altitudes[i];
        }
        return sum / count;
    }

    public boolean isCalibrated() {
        return count >= WINDOW;
    }

    public void reset() {
        count = 0;
        next = 0;
    }
}
