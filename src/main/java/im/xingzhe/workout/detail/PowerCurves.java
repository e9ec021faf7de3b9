/*
 * Computes a power curve: for each window length in seconds, the highest average power held over
 * any window of that length, with its start offset. calculate sorts the samples by time and builds
 * a running energy integral in which each power holds until the next sample. integralAt
 * interpolates that integral at any time, so each candidate window costs two lookups. windows
 * supplies the default ascending lengths, and the BooleanSupplier lets a caller abort with
 * CancellationException.
 */
package im.xingzhe.workout.detail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.function.BooleanSupplier;

public final class PowerCurves {
    private PowerCurves() {}

    /** Energy integral up to the given time; gaps longer than 30 seconds add nothing. */
    private static double integralAt(long time, long[] times, double[] values, double[] prefix) {
        // prefix[i] is the energy up to times[i], with the previous power held between samples.
        // For times {0, 1000, 2000}, powers {100, 200, 300} and prefix {0, 100000, 300000}, time
        // 1500 falls in interval 1 and gives 100000 + 200 × 500 = 200000.
        if (time <= times[0]) return 0;
        if (time >= times[times.length - 1]) return prefix[prefix.length - 1];
        int right = Arrays.binarySearch(times, time);
        int interval = right >= 0 ? right - 1 : -right - 2;
        if (interval < 0) return 0;
        long gap = times[interval + 1] - times[interval];
        return prefix[interval] + (gap <= 30_000 ? values[interval] * (time - times[interval]) : 0);
    }

    public static List<WorkoutAnalysisParser.CurvePoint> calculate(long[] timestamps, double[] powers, int[] windows) {
        return calculate(timestamps, powers, windows, () -> false);
    }

    /**
     * Lengths run from 1 second to 12 hours and spread wider as they grow: 8 short ones, then
     * steps of 30, 120, 300 and 1800 seconds, 78 values in all.
     */
    public static int[] windows() {
        List<Integer> values = new ArrayList<>(java.util.Arrays.asList(1, 3, 5, 10, 15, 20, 30, 45));
        for (int seconds = 60; seconds <= 300; seconds += 30) values.add(seconds);
        for (int seconds = 360; seconds <= 1_800; seconds += 120) values.add(seconds);
        for (int seconds = 2_100; seconds <= 10_800; seconds += 300) values.add(seconds);
        for (int seconds = 12_600; seconds <= 43_200; seconds += 1_800) values.add(seconds);
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    public static List<WorkoutAnalysisParser.CurvePoint> calculate(
            long[] timestamps,
            double[] powers,
            int[] windows,
            BooleanSupplier cancelled) {
        if (timestamps.length != powers.length) throw new IllegalArgumentException("Unaligned power samples");
        // A later duplicate timestamp overwrites the earlier one, negative times are dropped, and
        // non-finite or negative power counts as 0.
        TreeMap<Long, Double> ordered = new TreeMap<>();
        for (int index = 0; index < timestamps.length; index++) {
            if ((index & 1_023) == 0 && cancelled.getAsBoolean()) throw new CancellationException();
            if (timestamps[index] >= 0)
                ordered.put(timestamps[index], Double.isFinite(powers[index]) && powers[index] >= 0 ? powers[index] : 0.0);
        }
        int count = ordered.size();
        if (count < 2) return Collections.emptyList();
        long[] times = new long[count];
        double[] values = new double[count];
        double[] prefix = new double[count];
        int sample = 0;
        for (Map.Entry<Long, Double> entry : ordered.entrySet()) {
            times[sample] = entry.getKey();
            values[sample] = entry.getValue();
            sample++;
        }
        for (int index = 1; index < count; index++) {
            long gap = times[index] - times[index - 1];
            // A gap over 30 seconds adds no energy, so the power before a pause is not stretched
            // across it.
            prefix[index] = prefix[index - 1] + (gap <= 30_000 ? values[index - 1] * gap : 0);
        }
        List<WorkoutAnalysisParser.CurvePoint> points = new ArrayList<>();
        for (int second : windows) {
            if (cancelled.getAsBoolean()) throw new CancellationException();
            long span = second * 1_000L;
            if (second <= 0 || times[count - 1] - times[0] < span) continue;
            long maximumStart = times[count - 1] - span;
            // The window sum is piecewise linear in the start time, with breaks where either
            // window edge meets a sample. Testing starts at sample times, at sample times minus
            // the span, and at both ends therefore finds the maximum.
            TreeSet<Long> starts = new TreeSet<>();
            starts.add(times[0]);
            starts.add(maximumStart);
            for (int index = 0; index < count; index++) {
                if ((index & 1_023) == 0 && cancelled.getAsBoolean()) throw new CancellationException();
                if (times[index] <= maximumStart) starts.add(times[index]);
                long shifted = times[index] - span;
                if (shifted >= times[0] && shifted <= maximumStart) starts.add(shifted);
            }
            double best = -1;
            long bestStart = times[0];
            int candidates = 0;
            for (long candidate : starts) {
                if ((candidates++ & 1_023) == 0 && cancelled.getAsBoolean()) throw new CancellationException();
                double integral = integralAt(candidate + span, times, values, prefix)
                        - integralAt(candidate, times, values, prefix);
                double average = integral / span;
                if (average > best) {
                    best = average;
                    bestStart = candidate;
                }
            }
            // A window with no positive energy adds no point; two samples 40 seconds apart are an
            // example.
            if (!Double.isFinite(best) || best <= 0) continue;
            WorkoutAnalysisParser.CurvePoint point = new WorkoutAnalysisParser.CurvePoint();
            point.distance = second;
            point.value = best;
            // distance carries the window length in seconds; startIndex and endIndex are
            // whole-second offsets from the first sample, truncated.
            point.startIndex = (int) ((bestStart - times[0]) / 1_000);
            point.endIndex = point.startIndex + second;
            points.add(point);
        }
        return points;
    }
}
