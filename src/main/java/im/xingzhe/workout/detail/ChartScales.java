/*
 * Turns sample arrays into chart geometry: a rounded axis range with its tick step, elapsed-second
 * x values, clamped plot fractions, a thinned set of point indices, a percentile trend range, and
 * a drag cell that resists jitter. Domain arrays hold start and end in their first two entries,
 * which is all that fraction reads.
 */
package im.xingzhe.workout.detail;

import java.util.Arrays;
import java.util.TreeSet;

/** Axis, boundary, and drag-detent calculations for charts. */
public final class ChartScales {
    private ChartScales() {}

    /**
     * Returns {start, end, step}. Start is the finite minimum or 0. The step is the smallest of 1,
     * 2, 5 or 10 times a power of ten that covers a quarter of the span, and is at least 1. For
     * values 3..47 floored at zero, size is 11.75 and step is 20, giving {0, 60, 20}.
     */
    public static double[] axisDomain(double[] values, boolean floorAtZero) {
        double minimum = Arrays.stream(values).filter(Double::isFinite).min().orElse(0);
        double maximum = Arrays.stream(values).filter(Double::isFinite).max().orElse(minimum + 1);
        double start = floorAtZero ? 0 : minimum;
        double span = Math.max(maximum - start, 1);
        double size = span / 4;
        double magnitude = Math.pow(10, Math.floor(Math.log10(size)));
        double step = 10 * magnitude;
        for (double ratio : new double[] {1, 2, 5, 10}) {
            if (ratio * magnitude >= size) {
                step = ratio * magnitude;
                break;
            }
        }
        step = Math.max(1, step);
        start = Math.floor(start / step) * step;
        double end = Math.max(start + step, Math.ceil(maximum / step) * step);
        return new double[] {start, end, step};
    }

    /** Converts absolute milliseconds to non-decreasing elapsed seconds with a positive duration. */
    public static double[] elapsedAxis(long[] times) {
        // Returns null for fewer than two times, a non-positive first time, any backward step, or
        // no advance at all; {1000, 3000, 2500} gives 0, 2, 1.5 and so null.
        if (times.length < 2 || times[0] <= 0) return null;
        double[] elapsed = new double[times.length];
        for (int index = 0; index < times.length; index++) {
            elapsed[index] = ((double) times[index] - times[0]) / 1_000.0;
            if (!Double.isFinite(elapsed[index]) || elapsed[index] < 0
                    || index > 0 && elapsed[index] < elapsed[index - 1]) return null;
        }
        return elapsed[elapsed.length - 1] > 0 ? elapsed : null;
    }

    /** Maps a value into the domain as a fraction clamped to [0, 1]. */
    public static double fraction(double value, double[] domain) {
        double span = Math.max(domain[1] - domain[0], 1e-6);
        return Math.max(0, Math.min(1, (value - domain[0]) / span));
    }

    /**
     * Returns the cell holding x, where cell i lies between the ascending boundaries[i-1] and
     * boundaries[i]. A previous cell in 0..length is kept until x passes its edge by 0.3% of the
     * plot width. With boundaries {100, 200}, width 1000 and previous 1, x = 201 stays in cell 1
     * and x = 203 moves to cell 2.
     */
    public static int gridDetent(int previous, double x, double[] boundaries, double plotWidth) {
        int nearest = 0;
        while (nearest < boundaries.length && boundaries[nearest] <= x) nearest++;
        if (previous < 0 || previous > boundaries.length || nearest == previous) return nearest;
        double hysteresis = Math.max(plotWidth, 0) * 0.003;
        boolean crossedUsefulDistance = nearest > previous
                ? x >= boundaries[previous] + hysteresis
                : x < boundaries[previous - 1] - hysteresis;
        return crossedUsefulDistance ? nearest : previous;
    }

    /** Keeps every point for short series, otherwise the end points and each bucket's minimum and maximum. */
    public static int[] plotIndices(double[] values, int maximum) {
        if (values.length <= Math.max(maximum, 2))
            return java.util.stream.IntStream.range(0, values.length).toArray();
        if (values.length > 2 && maximum <= 2) return new int[] {0, values.length - 1};
        TreeSet<Integer> selected = new TreeSet<>();
        selected.add(0);
        selected.add(values.length - 1);
        // Each of the (maximum - 2) / 2 interior buckets adds the indices of its lowest and
        // highest finite values; for 10 values and maximum 6 the buckets are 1..4 and 5..8.
        int buckets = Math.max(1, (maximum - 2) / 2);
        for (int bucket = 0; bucket < buckets; bucket++) {
            int start = 1 + (int) ((long) bucket * (values.length - 2) / buckets);
            int end = 1 + (int) ((long) (bucket + 1) * (values.length - 2) / buckets);
            int minimum = start, max = start;
            for (int index = start; index < end; index++) {
                if (Double.isFinite(values[index]) && (!Double.isFinite(values[minimum]) || values[index] < values[minimum])) minimum = index;
                if (Double.isFinite(values[index]) && (!Double.isFinite(values[max]) || values[index] > values[max])) max = index;
            }
            selected.add(minimum);
            selected.add(max);
        }
        return selected.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Uses the 5th and 95th percentiles of the finite values as the domain. */
    public static double[] trendDomain(double[] values) {
        double[] finite = Arrays.stream(values).filter(Double::isFinite).sorted().toArray();
        if (finite.length == 0) return new double[] {0, 1};
        // Nearest-rank percentiles: with 21 finite values the domain runs from the second-smallest
        // to the second-largest value.
        double minimum = finite[(int) Math.round((finite.length - 1) * 0.05)];
        double maximum = finite[(int) Math.round((finite.length - 1) * 0.95)];
        return new double[] {minimum, Math.max(maximum, minimum + 1)};
    }

    /** Maps a value into the centered band between 0.04 and 0.92. */
    public static double trendFraction(double value, double[] domain) {
        return 0.04 + 0.88 * fraction(value, domain);
    }
}
