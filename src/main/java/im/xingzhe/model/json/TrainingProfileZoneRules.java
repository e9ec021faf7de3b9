/*
 * Builds the boundary arrays that split power, heart-rate and cadence readings into zones, where
 * each boundary is a zone's inclusive lower limit. Power and heart-rate boundaries come from
 * fractional zone ranges, either the profile's or built-in defaults, scaled by FTP or a heart-rate
 * base. Cadence and generic boundaries are parsed from semicolon-separated text. Each builder
 * returns null unless strictlyIncreasing accepts its result, and zoneIndex relies on that.
 */
package im.xingzhe.model.json;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shared parsing and accounting rules for training zone boundaries.
 */
public final class TrainingProfileZoneRules {
    /**
     * A zone's min must match the previous max within this, and so must a power profile's first
     * min against zero.
     */
    private static final double EPSILON = 0.001d;

    private TrainingProfileZoneRules() {
    }

    /**
     * Rejects null, empty and a negative first entry, and any equal or falling neighbour, so {0,
     * 10, 10} fails.
     */
    public static boolean strictlyIncreasing(int[] boundaries) {
        if (boundaries == null || boundaries.length == 0 || boundaries[0] < 0) return false;
        for (int i = 1; i < boundaries.length; i++) {
            if (boundaries[i] <= boundaries[i - 1]) return false;
        }
        return true;
    }

    /**
     * One part short is allowed: the parts shift right and the first boundary stays 0, so
     * "100;120;140" with 4 gives {0, 100, 120, 140}. The -1 split limit keeps trailing empty
     * parts, so "1;2;" fails to parse.
     */
    public static int[] parseBoundaries(String extra, int expectedCount) {
        if (extra == null) return null;
        String[] parts = extra.split(";", -1);
        if (parts.length != expectedCount && parts.length != expectedCount - 1) return null;
        int[] result = new int[expectedCount];
        int offset = expectedCount - parts.length;
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i + offset] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException ignored) {
            return null;
        }
        return strictlyIncreasing(result) ? result : null;
    }

    /**
     * A negative upper marks the open top zone and renders as "≥lower". Otherwise the exclusive
     * upper is shown minus one, so (100, 120, "bpm") gives "100–119bpm".
     */
    public static String rangeLabel(int lowerInclusive, int upperExclusive, String unit) {
        if (upperExclusive < 0) return "\u2265" + lowerInclusive + unit;
        return lowerInclusive + "\u2013" + (upperExclusive - 1) + unit;
    }

    /**
     * Returns -1 for non-positive values, invalid boundaries or values below the first boundary.
     * For {0, 100, 150}, a value of 120 gives 1 and 200 gives 2.
     */
    public static int zoneIndex(int value, int[] boundaries) {
        if (value <= 0 || !strictlyIncreasing(boundaries) || value < boundaries[0]) return -1;
        for (int i = 1; i < boundaries.length; i++) {
            if (value < boundaries[i]) return i - 1;
        }
        return boundaries.length - 1;
    }

    /**
     * A non-positive total yields all zeros. The long product keeps large counts from overflowing.
     */
    public static int[] percentages(int[] counts, long total) {
        int[] result = new int[counts.length];
        if (total <= 0) return result;
        for (int i = 0; i < counts.length; i++) {
            // Truncated, so the percentages need not add up to exactly 100.
            result[i] = (int) (100L * counts[i] / total);
        }
        return result;
    }

    /**
     * Yields 0 and then the max fraction of zones one to six times FTP, truncated, so the seventh
     * max is unused. Maxes 0.55, 0.75, 0.9, 1.05, 1.2 and 1.5 with FTP 200 give {0, 110, 150, 180,
     * 210, 240, 300}.
     */
    public static int[] powerBoundaries(PowerProfile profile, double workoutFtp) {
        if (profile == null) return null;
        List<Zone> zones = sortedZones(profile.getZones(), 7, true);
        if (zones == null) return null;
        // Only a null profile FTP becomes 160. A stored zero or negative FTP is kept and then
        // rejected below.
        double ftp = workoutFtp > 0 ? workoutFtp : positive(profile.getFtp(), 160);
        if (!Double.isFinite(ftp) || ftp <= 0) return null;

        int[] boundaries = new int[7];
        for (int i = 1; i < boundaries.length; i++) {
            boundaries[i] = (int) (zones.get(i - 1).getMax() * ftp);
        }
        return strictlyIncreasing(boundaries) ? boundaries : null;
    }

    /**
     * The method name is lower-cased with '_' and '-' removed, and null means "maxhr". For "hrr",
     * the fractions scale max minus rest (rest defaults to 60) and the rest is added back, so max
     * 185 with a 0.5 minimum gives 62 + 60 = 122. "lthr" scales the threshold (default 160), and
     * any other name returns null.
     */
    public static int[] heartRateBoundaries(HeartRateProfile profile) {
        if (profile == null) return null;
        List<Zone> zones = sortedZones(profile.getZones(), 5, false);
        if (zones == null) return null;
        String method = profile.getMethod() == null
                ? "maxhr"
                : profile.getMethod().toLowerCase(java.util.Locale.ROOT).replace("_", "").replace("-", "");
        int maxHeartRate = positive(profile.getHr_max(), 185);
        int base = maxHeartRate;
        int offset = 0;
        if ("hrr".equals(method)) {
            offset = profile.getHr_rest() == null ? 60 : profile.getHr_rest();
            base = maxHeartRate - offset;
        } else if ("lthr".equals(method)) {
            base = positive(profile.getLthr(), 160);
        } else if (!"maxhr".equals(method)) {
            return null;
        }
        if (base <= 0 || offset < 0) return null;

        int[] boundaries = new int[7];
        // The first boundary stays zero; the first zone's minimum becomes the second boundary.
        boundaries[1] = (int) (zones.get(0).getMin() * base) + offset;
        for (int i = 0; i < zones.size(); i++) {
            boundaries[i + 2] = (int) (zones.get(i).getMax() * base) + offset;
        }
        return strictlyIncreasing(boundaries) ? boundaries : null;
    }

    /**
     * A five-value form must start at 0, which is dropped, so "0;60;80;90;100" and "60;80;90;100"
     * both give {60, 80, 90, 100}.
     */
    public static int[] cadenceBoundaries(CadenceProfile profile) {
        if (profile == null || profile.getExtra() == null) return null;
        String[] parts = profile.getExtra().split(";", -1);
        if (parts.length != 4 && parts.length != 5) return null;
        int[] parsed = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                parsed[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException ignored) {
            return null;
        }
        if (!strictlyIncreasing(parsed)) return null;
        if (parsed.length == 5) {
            if (parsed[0] != 0) return null;
            return new int[]{parsed[1], parsed[2], parsed[3], parsed[4]};
        }
        return parsed;
    }

    /**
     * Requires exactly count non-null zones, sorted in a copy. They must be numbered 1..count, so
     * duplicates fail, and an index that is set must equal the position. Fractions must be finite
     * with 0 ≤ min < max, and each min must meet the previous max.
     */
    private static List<Zone> sortedZones(List<Zone> input, int count, boolean zeroStart) {
        List<Zone> zones = input == null || input.isEmpty()
                ? defaultZones(count)
                : input;
        if (zones.size() != count) return null;
        for (Zone zone : zones) {
            if (zone == null) return null;
        }
        zones = new ArrayList<>(zones);
        zones.sort(Comparator.comparingInt(Zone::getZone));
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            if (zone.getZone() != i + 1
                    || zone.getIndex() != null && zone.getIndex() != i
                    || !Double.isFinite(zone.getMin()) || !Double.isFinite(zone.getMax())
                    || zone.getMin() < 0 || zone.getMin() >= zone.getMax()) {
                return null;
            }
            if (i > 0 && Math.abs(zones.get(i - 1).getMax() - zone.getMin()) > EPSILON) {
                return null;
            }
        }
        if (zeroStart && Math.abs(zones.get(0).getMin()) > EPSILON) return null;
        return zones;
    }

    /**
     * Consecutive table entries bound each zone, so five zones use six entries and any other count
     * uses the eight-entry table.
     */
    private static List<Zone> defaultZones(int count) {
        double[] fractions = count == 5
                ? new double[]{.5d, .6d, .7d, .8d, .9d, 1d}
                : new double[]{0d, .55d, .75d, .9d, 1.05d, 1.2d, 1.5d, 3d};
        List<Zone> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(new Zone(fractions[i + 1], fractions[i], i + 1, i));
        }
        return result;
    }

    /**
     * Replaces only null; zero and negative values pass through for callers to check.
     */
    private static int positive(Integer value, int fallback) {
        return value == null ? fallback : value;
    }
}
