/*
 * Stateless helpers for the workout detail screen. They cover unit conversion and formatting,
 * panel-drag and map-animation decisions, id parsing, and sport- and flag-based visibility rules.
 * Most numeric methods return a neutral value such as 0 or "--" for invalid input rather than
 * throwing.
 */
package im.xingzhe.workout.detail;

import java.util.Locale;

public final class WorkoutMetrics {
    static final long COLLAPSE_UPWARD_VELOCITY_DP_PER_MS = 800L;
    static final long COLLAPSE_DOWNWARD_VELOCITY_DP_PER_MS = -800L;

    private WorkoutMetrics() {
    }

    public static double averageSpeed(double mileageMeters, long durationSeconds) {
        // Returns 0 unless both inputs are positive; 10000 over 2000 gives 5.0.
        return Double.isFinite(mileageMeters) && mileageMeters > 0 &&
            durationSeconds > 0 ? mileageMeters / durationSeconds : 0.0;
    }

    public static boolean collapsesPanel(double verticalTravelDp,
                                         double velocityDpPerMs,
                                         double collapseDistanceDp) {
        // Velocity at or below -800 never collapses the panel. Otherwise a velocity of 800 or more
        // collapses it, as does travel of at least 40% of the distance. With distance 200, travel
        // 80 suffices.
        if (velocityDpPerMs <= COLLAPSE_DOWNWARD_VELOCITY_DP_PER_MS) return false;
        return velocityDpPerMs >= COLLAPSE_UPWARD_VELOCITY_DP_PER_MS ||
            verticalTravelDp >= Math.max(0.0, collapseDistanceDp) * 0.4;
    }

    public static long kilocalories(double calories) {
        if (!Double.isFinite(calories) || calories <= 0) return 0L;
        // Rounds half up, so 1500 gives 2 and 1499 gives 1.
        return Math.round(calories / 1000.0);
    }

    public static long mapTransitionDuration(double progress,
                                             boolean expanding,
                                             boolean animationsEnabled) {
        if (!animationsEnabled || !Double.isFinite(progress)) return 0L;
        double value = Math.max(0.0, Math.min(1.0, progress));
        // Expanding takes 350 ms in full, collapsing 300 ms.
        long original = expanding ? 350L : 300L;
        // Expanding scales with the progress remaining and collapsing with the progress made. At
        // 0.2, expanding takes 280 ms and collapsing 60 ms.
        return Math.round(original * (expanding ? 1.0 - value : value));
    }

    public static String pace(double speedMetersPerSecond) {
        if (!Double.isFinite(speedMetersPerSecond) || speedMetersPerSecond <= 0) return "--";
        // Gives seconds per kilometre, truncated, so 4 m/s gives 250 s, shown as 4′10″.
        long totalSeconds = (long)(1000.0 / speedMetersPerSecond);
        return String.format(Locale.getDefault(), "%d′%02d″",
            totalSeconds / 60L, totalSeconds % 60L);
    }

    public static long positiveId(String value) {
        try {
            // Negative numbers clamp to 0, and null or non-numeric text also gives 0.
            return Math.max(0L, Long.parseLong(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The map counts as hidden (1) if either the cached or the confirmed
     * value says hidden.
     */
    public static int resolvedMapHidden(int cachedMapHidden, int confirmedMapHidden) {
        return (cachedMapHidden == 1 || confirmedMapHidden == 1) ? 1 : 0;
    }

    /**
     * Decide whether the geographic map should be visible,
     * using the resolved map_hidden value.
     */
    public static boolean showsGeographicMap(int mapHidden, int sport) {
        if (mapHidden == 1) return false;
        return sport != 8 && sport != 11 && sport != 12;
    }

    public static boolean showsHeat(int sport) {
        return sport >= 1 && sport <= 6 || sport == 8 || sport == 11 || sport == 12;
    }
}
