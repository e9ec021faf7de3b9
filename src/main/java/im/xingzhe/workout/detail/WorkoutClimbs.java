/*
 * Holds static rules for climbs and matched segments: ranking a workout's result, deriving a
 * climb's distance range, and stitching climbs into a fallback elevation profile. It also formats
 * segment times, filters parser output to uphill climbs and checks a matched segment's fields.
 * Climb data comes from WorkoutAnalysisParser, and no state is kept.
 */
package im.xingzhe.workout.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** UI-independent contracts for climb selection, profiles, and segment matching. */
public final class WorkoutClimbs {
    private WorkoutClimbs() {}

    /** Returns 4 for the best workout, the rank for ranks 1 to 3, otherwise 0. */
    public static int achievement(long workoutId, long bestWorkoutId, int rank) {
        // The best-workout match wins over any rank, and only a positive id counts.
        if (workoutId > 0 && bestWorkoutId == workoutId) return 4;
        if (rank >= 1 && rank <= 3) return rank;
        return 0;
    }

    /** Returns a range only when the climb has a start distance. */
    public static double[] directClimbRange(WorkoutAnalysisParser.Climb climb) {
        if (climb.startDistance == null) return null;
        double start = climb.startDistance;
        // A missing end distance is the start plus the climb's length.
        double end = climb.endDistance != null ? climb.endDistance : start + climb.distance;
        return Double.isFinite(start) && start >= 0 && Double.isFinite(end) && end > start
                ? new double[] {start, end} : null;
    }

    /** Builds a distance/altitude profile from climbs, skipping invalid ones and repeated start points. */
    public static List<double[]> fallbackClimbProfile(List<WorkoutAnalysisParser.Climb> climbs) {
        List<double[]> profile = new ArrayList<>();
        double distance = 0;
        double altitude = 0;
        for (WorkoutAnalysisParser.Climb climb : climbs) {
            // Missing start values continue from the previous accepted climb's end, beginning at
            // 0, and skipped climbs do not move that point. Climb A from 0 to 1000 m at 50 to 120
            // m, then climb B with no start, length 500 and gain 30, gives [0, 50], [1000, 120],
            // [1500, 150].
            double start = climb.startDistance != null ? climb.startDistance : distance;
            double startAltitude = climb.startAltitude != null ? climb.startAltitude : altitude;
            double end = climb.endDistance != null ? climb.endDistance : start + climb.distance;
            double endAltitude = climb.endAltitude != null ? climb.endAltitude : startAltitude + climb.elevationGain;
            if (!Double.isFinite(start) || start < 0 || !Double.isFinite(end) || end <= start
                    || !Double.isFinite(startAltitude) || !Double.isFinite(endAltitude)) continue;
            // The start point is dropped only when it exactly equals the previous point's
            // distance, so touching climbs share one point.
            if (profile.isEmpty() || profile.get(profile.size() - 1)[0] != start)
                profile.add(new double[] {start, startAltitude});
            profile.add(new double[] {end, endAltitude});
            distance = end;
            altitude = endAltitude;
        }
        return profile;
    }

    /** Formats a duration as hh:mm:ss. */
    public static String segmentDuration(long milliseconds) {
        long seconds = segmentSeconds(milliseconds);
        // Hours do not wrap: 3,725,000 ms gives 01:02:05, and 100 hours prints as 100.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3_600, (seconds / 60) % 60, seconds % 60);
    }

    /** Converts milliseconds to whole seconds, never negative. */
    public static long segmentSeconds(long milliseconds) {
        // Truncates toward zero, so 1999 ms becomes 1 second.
        return Math.max(0, milliseconds) / 1_000;
    }

    public static List<WorkoutAnalysisParser.Climb> uphillClimbs(String json) {
        List<WorkoutAnalysisParser.Climb> accepted = new ArrayList<>();
        for (WorkoutAnalysisParser.Climb climb : WorkoutAnalysisParser.climbs(json)) if (!climb.downhill) accepted.add(climb);
        return accepted;
    }

    public static boolean validMatchedSegment(long segmentId, long routeId, long workoutId, String title,
                                              long durationMilliseconds) {
        // All three ids must be positive, the title must be non-blank after trimming, and the
        // duration must be above zero.
        return segmentId > 0 && routeId > 0 && workoutId > 0
                && title != null && !title.trim().isEmpty()
                && durationMilliseconds > 0;
    }
}
