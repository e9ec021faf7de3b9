/*
 * Turns a series of power or heart-rate samples into positions between 0 and 1. When the reference
 * (FTP or maximum heart rate) is finite and positive, each sample becomes a percentage of it and
 * is placed piecewise-linearly between five anchors. Otherwise positions are scaled between the
 * 5th and 95th percentile of the series' own positive values. Samples that are non-finite or not
 * positive stay at 0, unless the percentile path has too little spread and sets every entry to
 * 0.5.
 */
package im.xingzhe.workout.detail;

import java.util.Arrays;

public final class IntensityPositions {

    /**
     * Anchors sit at evenly spaced positions: 50% of FTP maps to 0 and 100% to 0.5. For 110%, the
     * segment is 100..125, so the fraction is 0.4 and the position is (2 + 0.4) / 4 = 0.6.
     */
    private static final double[] POWER_PERCENTAGES = {50.0, 75.0, 100.0, 125.0, 150.0};
    /**
     * For 72% of maximum heart rate, the segment is 65..80 and the fraction is 7/15. The position
     * is (1 + 0.467) / 4 ≈ 0.37.
     */
    private static final double[] HEART_RATE_PERCENTAGES = {50.0, 65.0, 80.0, 90.0, 100.0};

    private IntensityPositions() {
    }

    public static double[] powerPositions(double[] powers, double ftp) {
        return positionsAgainstReference(powers, ftp, POWER_PERCENTAGES);
    }

    public static double[] heartRatePositions(double[] heartRates,
                                              double maximumHeartRate) {
        return positionsAgainstReference(heartRates, maximumHeartRate, HEART_RATE_PERCENTAGES);
    }

    public static double[] percentilePositions(double[] values) {
        double[] positive = Arrays.stream(values)
                .filter(value -> Double.isFinite(value) && value > 0)
                .sorted()
                .toArray();
        double[] positions = new double[values.length];
        // Low and high are the 5th and 95th percentile of the sorted positive finite values. With
        // 20 values they are indices 0 and 18.
        double low = positive.length == 0
                ? 0 : positive[percentileIndex(positive.length, 0.05)];
        double high = positive.length == 0
                ? 0 : positive[percentileIndex(positive.length, 0.95)];
        // With fewer than two usable values, or a flat range, every entry becomes 0.5, including
        // invalid samples.
        if (positive.length < 2 || high <= low) {
            Arrays.fill(positions, 0.5);
            return positions;
        }
        for (int index = 0; index < values.length; index++) {
            if (!Double.isFinite(values[index]) || values[index] <= 0) {
                continue;
            }
            // Values outside the percentile range are clipped. With low 100 and high 300, a value
            // of 250 gives 0.75 and a value of 400 gives 1.
            positions[index] = Math.max(0, Math.min(1,
                    (values[index] - low) / (high - low)));
        }
        return positions;
    }

    // Maps each value, as a percentage of the reference, piecewise-linearly onto 0..1
    // with the anchors spaced evenly; falls back to percentiles without a usable reference.
    private static double[] positionsAgainstReference(double[] values,
                                                      double reference,
                                                      double[] anchors) {
        if (!Double.isFinite(reference) || reference <= 0) {
            return percentilePositions(values);
        }
        double[] result = new double[values.length];
        for (int index = 0; index < values.length; index++) {
            if (!Double.isFinite(values[index]) || values[index] <= 0) {
                continue;
            }
            double percent = values[index] / reference * 100.0;
            // At or above the top anchor the position is 1, so the search below always finds a
            // segment.
            if (percent >= anchors[anchors.length - 1]) {
                result[index] = 1;
                continue;
            }
            for (int next = 0; next < anchors.length - 1; next++) {
                if (percent <= anchors[next + 1]) {
                    double span = anchors[next + 1] - anchors[next];
                    double fraction =
                            Math.max(0, (percent - anchors[next]) / span);
                    result[index] = (next + fraction) / (anchors.length - 1);
                    break;
                }
            }
        }
        return result;
    }

    private static int percentileIndex(int count, double percentile) {
        // Rounds count times percentile, clamps it to 1..count and converts it to a zero-based
        // index. For count 3, 0.05 gives index 0 and 0.95 gives index 2.
        return (int) Math.max(1L, Math.min(count, Math.round(count * percentile))) - 1;
    }
}
