/*
 * Builds x axes for track charts from recorded distance, coordinates and timestamps, and checks
 * single values. The three axis methods return null unless they can produce a finite,
 * non-negative, non-decreasing series whose last value exceeds its first; increasingAxis is the
 * shared test for two of them. normalizedDistanceAxis feeds each point through a
 * DistanceAccumulator. The accumulator adds great-circle steps from distanceMeters where recorded
 * distance is zero or falls behind.
 */
package im.xingzhe.workout.detail;

import java.util.Arrays;

public final class TrackAxes {
    private TrackAxes() {}

    /**
     * Haversine distance on a sphere of radius 6,371,009 m; clamping to [0, 1] keeps rounding
     * error out of asin.
     */
    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double latitude1 = Math.toRadians(lat1), latitude2 = Math.toRadians(lat2);
        double deltaLatitude = latitude2 - latitude1;
        double deltaLongitude = Math.toRadians(lng2 - lng1);
        double value = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
                + Math.cos(latitude1) * Math.cos(latitude2)
                * Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
        return 6_371_009 * 2 * Math.asin(Math.sqrt(Math.min(1, Math.max(0, value))));
    }

    private static boolean increasingAxis(double[] values) {
        if (values.length < 2) return false;
        // Starting at -1 lets the first value pass the order check. validValue then rejects
        // negatives, and the last-above-first test rejects flat series.
        double previous = -1;
        for (double value : values) {
            if (!validValue(value, true) || value < previous) return false;
            previous = value;
        }
        return values[values.length - 1] > values[0];
    }

    /** Uses recorded distance only when it is an increasing stream. */
    public static double[] distanceAxis(double[] recordedMeters) {
        // Returns the input array itself, not a copy, when it is accepted.
        return increasingAxis(recordedMeters) ? recordedMeters : null;
    }


    /** Rebuilds distance from coordinates where the recorded distance does not advance. */
    public static double[] normalizedDistanceAxis(double[] recordedMeters, double[] latitudes, double[] longitudes) {
        if (recordedMeters.length < 2 || recordedMeters.length != latitudes.length || recordedMeters.length != longitudes.length)
            return null;
        double[] values = new double[recordedMeters.length];
        DistanceAccumulator accumulator = new DistanceAccumulator();
        for (int index = 0; index < values.length; index++) {
            values[index] = accumulator.add(recordedMeters[index], latitudes[index], longitudes[index]);
        }
        if (!accumulator.usable()) return null;
        // Returns the input array itself when no point was rebuilt.
        return Arrays.equals(recordedMeters, values) ? recordedMeters : values;
    }

    /** Spreads sample indices evenly from the first to the last item. */
    public static int[] sampleIndices(int count, int maximum) {
        if (count <= 0) return new int[0];
        int size = Math.min(count, Math.max(2, maximum));
        int[] indices = new int[size];
        for (int slot = 0; slot < size; slot++) {
            // Long arithmetic prevents overflow; count 10 with maximum 4 gives 0, 3, 6, 9, and
            // count 1 gives a single 0.
            indices[slot] = (int) ((long) slot * (count - 1) / (size == 1 ? 1 : size - 1));
        }
        return indices;
    }

    public static double[] timeAxis(long[] rawTimes, long[] absoluteMillis) {
        if (rawTimes.length != absoluteMillis.length || rawTimes.length < 2) return null;
        double[] values = new double[rawTimes.length];
        for (int index = 0; index < values.length; index++) values[index] = rawTimes[index];
        if (increasingAxis(values)) return values;
        // Falls back to elapsed seconds from positive absolute milliseconds.
        if (absoluteMillis[0] <= 0) return null;
        double[] elapsed = new double[absoluteMillis.length];
        for (int index = 0; index < elapsed.length; index++)
            elapsed[index] = ((double) absoluteMillis[index] - absoluteMillis[0]) / 1_000d;
        return increasingAxis(elapsed) ? elapsed : null;
    }

    /**
     * Strict bounds exclude the poles and the ±180 meridian, infinite values fail them, and the
     * exact point 0,0 is rejected.
     */
    public static boolean validCoordinate(double latitude, double longitude) {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && Math.abs(latitude) < 90 && Math.abs(longitude) < 180
                && (latitude != 0 || longitude != 0);
    }

    public static boolean validValue(double value, boolean allowZero) {
        return !Double.isNaN(value) && !Double.isInfinite(value)
                && value <= Float.MAX_VALUE && (allowZero ? value >= 0 : value > 0);
    }

    /**
     * Accumulates rebuilt distance over calls made in point order, and total never decreases.
     * usable reports whether at least two points were added, all with finite recorded values, and
     * whether the total advanced.
     */
    public static final class DistanceAccumulator {
        private double total;
        private double first;
        private double lastLatitude;
        private double lastLongitude;
        private boolean hadValidCoordinate;
        private int count;
        private boolean valid = true;

        public double add(double recordedMeters, double latitude, double longitude) {
            count++;
            if (!Double.isFinite(recordedMeters)) {
                // One non-finite recorded value makes the whole stream unusable.
                valid = false;
                return Double.NaN;
            }
            boolean validPoint = validCoordinate(latitude, longitude);
            if (hadValidCoordinate && validPoint) {
                double step = distanceMeters(lastLatitude, lastLongitude, latitude, longitude);
                // The recorded distance is kept when it has not fallen behind and is positive, or
                // there was no movement; otherwise the coordinate step is added. For recorded {0,
                // 0, 0} with points 10 m apart, the totals are 0, 10, 20.
                total = recordedMeters >= total && (recordedMeters > 0 || step == 0)
                        ? recordedMeters : total + step;
            } else {
                // Without two consecutive valid coordinates, total takes the larger of itself and
                // the recorded value, and never drops below 0.
                total = Math.max(Math.max(total, recordedMeters), 0);
            }
            if (count == 1) first = total;
            lastLatitude = latitude;
            lastLongitude = longitude;
            hadValidCoordinate = validPoint;
            return total;
        }

        public boolean usable() { return valid && count >= 2 && total > first; }
    }
}
