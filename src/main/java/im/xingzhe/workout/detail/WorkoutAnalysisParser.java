package im.xingzhe.workout.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntToDoubleFunction;

/**
 * Parsers for the workout analysis responses.
 */
public final class WorkoutAnalysisParser {

    /**
     * One slope. index is its position in the raw "slopes" array, so skipped entries leave gaps.
     * The boxed fields are optional and are null when absent or invalid.
     */
    public static final class Climb {
        public int index;
        public String category;
        public boolean downhill;
        public double distance;
        public double avgGrade;
        public double elevationGain;
        public long duration;
        public long startTime;
        public long endTime;
        public Double startDistance, endDistance, startAltitude, endAltitude;
        public Double avgSpeed, avgPower, avgHeartRate, avgCadence, vam;
    }

    /**
     * startIndex and endIndex are null when their column is missing or unusable.
     */
    public static final class CurvePoint {
        public int distance;
        public double value;
        public Integer startIndex;
        public Integer endIndex;
    }

    public static final class CurveSet {
        public List<CurvePoint> values = new ArrayList<>();
        public List<CurvePoint> powers = new ArrayList<>();
    }

    /**
     * Returns an empty list when "slopes" is absent. Entries that are null, have an unknown
     * category, or have a direction other than up or down are skipped silently. A kept entry with
     * bad required numbers aborts the whole parse.
     */
    public static List<Climb> climbs(String body) {
        JSONObject source = parseResponse(body);
        JSONArray slopes = source.getJSONArray("slopes");
        List<Climb> climbs = new ArrayList<>();
        if (slopes == null) return climbs;
        for (int i = 0; i < slopes.size(); i++) {
            JSONObject item = slopes.getJSONObject(i);
            if (item == null) continue;
            String category = slopeCategory(item.get("category"));
            // A missing direction counts as "up", and trimming plus lower-casing accept " Down ".
            String direction = item.getString("direction") == null
                ? "up" : item.getString("direction").trim().toLowerCase(Locale.ROOT);
            if (category == null || (!direction.equals("up") && !direction.equals("down"))) continue;
            Double distance = toPositiveDouble(item.get("distance"));
            Double avgGrade = toPositiveDouble(item.get("avg_grade"));
            Double elevationGain = toPositiveDouble(item.get("elevation_gain"));
            Double duration = toPositiveDouble(item.get("duration"));
            Double startTime = toPositiveDouble(item.get("start_time"));
            Double endTime = toPositiveDouble(item.get("end_time"));
            // Distance must be above 0 and avgGrade in (0, 1]. elevationGain must be at least 0.
            // Duration and start and end times must be whole positive numbers, with end after
            // start, so start 100 with end 100 throws.
            if (distance == null || distance <= 0 || avgGrade == null ||
                avgGrade <= 0 || avgGrade > 1 || elevationGain == null ||
                !isWholeLong(duration) || !isWholeLong(startTime) ||
                !isWholeLong(endTime) || endTime <= startTime) {
                throw new IllegalArgumentException("Invalid slope data");
            }
            Climb climb = new Climb();
            climb.index = i;
            climb.category = category;
            climb.downhill = direction.equals("down");
            climb.distance = distance;
            climb.avgGrade = avgGrade;
            climb.elevationGain = elevationGain;
            climb.duration = duration.longValue();
            climb.startTime = startTime.longValue();
            climb.endTime = endTime.longValue();
            climb.startDistance = toPositiveDouble(item.get("start_dis"));
            climb.endDistance = toPositiveDouble(item.get("end_dis"));
            // Altitudes may be negative, so they bypass the non-negative filter.
            climb.startAltitude = toDouble(item.get("start_altitude"), true);
            climb.endAltitude = toDouble(item.get("end_altitude"), true);
            climb.avgSpeed = toPositiveDouble(item.get("avg_speed"));
            climb.avgPower = toPositiveDouble(item.get("avg_power"));
            climb.avgHeartRate = toPositiveDouble(item.get("avg_heartrate"));
            climb.avgCadence = toPositiveDouble(item.get("avg_cadence"));
            climb.vam = toPositiveDouble(item.get("vam"));
            climbs.add(climb);
        }
        return climbs;
    }

    /**
     * A missing "cv" or "cp" gives an empty, possibly immutable list for that side only. A
     * non-object value throws.
     */
    public static CurveSet curves(String body) {
        JSONObject source = parseResponse(body);
        CurveSet result = new CurveSet();
        result.values = parseCurvePoints(source.get("cv"));
        result.powers = parseCurvePoints(source.get("cp"));
        return result;
    }

    public static double[] terrain(String body) {
        JSONObject source = parseResponse(body);
        // Reads grade_data from a nested "workout" object only when that object holds the key, and
        // otherwise from the top level.
        JSONObject workout = source.getJSONObject("workout") != null &&
            source.getJSONObject("workout").containsKey("grade_data")
            ? source.getJSONObject("workout") : source;
        JSONObject grade = workout.getJSONObject("grade_data");
        if (grade == null) return null;
        Double up = toPositiveDouble(grade.get("up_distance"));
        Double flat = toPositiveDouble(grade.get("flat_distance"));
        Double down = toPositiveDouble(grade.get("down_distance"));
        // Each part must be present and non-negative, with a finite, positive sum. The sum check
        // also catches overflow from huge parts. Values like 1200, 3000, 800 come back unscaled.
        if (up == null || flat == null || down == null || !Double.isFinite(up + flat + down) || up + flat + down <= 0)
            return null;
        return new double[]{ up, flat, down };
    }

    public static List<String> reasons(String body) {
        JSONArray source = parseResponse(body).getJSONArray("reasons");
        List<String> result = new ArrayList<>();
        if (source != null) {
            for (Object obj : source) {
                if (obj instanceof String) {
                    String reason = ((String)obj).trim();
                    if (!reason.isEmpty()) result.add(reason);
                }
            }
        }
        return result;
    }

    public static int[] range(double[] distances, double start, double end) {
        return range(distances.length, i -> distances[i], start, end);
    }

    /**
     * Returns {startIndex, endIndex} bracketing [start, end], or null. distance is read once per
     * index while validating and again while searching, so it must give the same value each time.
     */
    public static int[] range(int count, IntToDoubleFunction distance,
                              double start, double end) {
        if (count < 2 || !Double.isFinite(start) || !Double.isFinite(end) ||
            start < 0 || end <= start) return null;
        double previous = -1;
        for (int i = 0; i < count; i++) {
            double value = distance.applyAsDouble(i);
            if (!Double.isFinite(value) || value < 0 || value < previous) return null;
            previous = value;
        }
        if (end < distance.applyAsDouble(0) || start > previous) return null;
        int startIndex = 0;
        int endIndex = count - 1;
        for (int i = 0; i < count; i++) {
            double value = distance.applyAsDouble(i);
            // startIndex becomes the last sample at or below start. endIndex becomes the first
            // sample at or above end, or else the last index. For {0, 100, 200, 300}, start 150
            // and end 250 give {1, 3}.
            if (value <= start) startIndex = i;
            if (value >= end) {
                endIndex = i;
                break;
            }
        }
        // A window that starts at the last sample collapses: {0, 100} with start 100 and end 200
        // gives null.
        return endIndex > startIndex ? new int[]{ startIndex, endIndex } : null;
    }

    private static List<CurvePoint> parseCurvePoints(Object raw) {
        // Null or an empty array means no curve, and any other non-object throws.
        if (raw == null || (raw instanceof JSONArray && ((JSONArray)raw).isEmpty()))
            return Collections.emptyList();
        if (!(raw instanceof JSONObject)) throw new IllegalArgumentException("Invalid curve data");
        JSONObject source = (JSONObject)raw;
        JSONArray xs = source.getJSONArray("x");
        JSONArray mm = source.getJSONArray("mm");
        if (xs == null || mm == null) return Collections.emptyList();
        JSONArray starts = source.getJSONArray("start");
        JSONArray ends = source.getJSONArray("end");
        Map<Integer, CurvePoint> byDistance = new TreeMap<>();
        // Pairs x and mm by position up to the shorter array. Only numeric JSON values count here,
        // not strings.
        int count = Math.min(xs.size(), mm.size());
        for (int i = 0; i < count; i++) {
            Double x = toDouble(xs.get(i), false);
            Double value = toDouble(mm.get(i), false);
            if (x == null || x < 0 || x >= Integer.MAX_VALUE || value == null || value < 0 ||
                value > Float.MAX_VALUE) continue;
            // x is truncated to an int and the first sample wins per distance, so x 5.2 followed
            // by 5.9 keeps only the 5.2 value.
            int distance = x.intValue();
            if (byDistance.containsKey(distance)) continue;
            CurvePoint point = new CurvePoint();
            point.distance = distance;
            point.value = value;
            point.startIndex = columnInteger(starts, i);
            point.endIndex = columnInteger(ends, i);
            byDistance.put(distance, point);
        }
        return new ArrayList<>(byDistance.values());
    }

    private static Double toDouble(Object value, boolean allowString) {
        double result;
        if (value instanceof Number) {
            result = ((Number)value).doubleValue();
        } else if (allowString && value instanceof String) {
            try {
                result = Double.parseDouble(((String)value).trim());
            } catch (NumberFormatException error) {
                return null;
            }
        } else {
            return null;
        }
        // NaN and infinities, whether parsed or numeric, become null, as do non-numbers such as
        // booleans.
        return Double.isFinite(result) ? result : null;
    }

    /**
     * Throws when parsing yields null. It also throws when a "code" key is present but is not 0 or
     * 200, where numeric text counts, so "200" passes and a null code fails. It throws, too, when
     * "data" is present but is not an object. Otherwise returns the "data" object, or the whole
     * response if there is none.
     */
    private static JSONObject parseResponse(String body) {
        JSONObject response = JSON.parseObject(body);
        if (response == null) throw new IllegalArgumentException("Empty analysis response");
        if (response.containsKey("code")) {
            Double code = toDouble(response.get("code"), true);
            if (code == null || (code != 0 && code != 200))
                throw new IllegalArgumentException("Analysis request failed");
        }
        Object payload = response.get("data");
        if (payload != null && !(payload instanceof JSONObject))
            throw new IllegalArgumentException("Invalid analysis response");
        return payload instanceof JSONObject ? (JSONObject)payload : response;
    }

    private static Double toPositiveDouble(Object value) {
        Double result = toDouble(value, true);
        return result != null && result >= 0 ? result : null;
    }

    /**
     * True only for integral values in (0, 2^63), so longValue is exact; 0 and 1.5 both fail.
     */
    private static boolean isWholeLong(Double value) {
        return value != null && value > 0 && value < 9223372036854775808.0 &&
            value.doubleValue() == Math.floor(value);
    }

    /**
     * Null when the column is missing, too short, non-numeric, negative or at least
     * Integer.MAX_VALUE. Fractions truncate.
     */
    private static Integer columnInteger(JSONArray column, int index) {
        Double value = column == null || index >= column.size() ? null :
            toDouble(column.get(index), false);
        return value == null || value < 0 || value >= Integer.MAX_VALUE ? null :
            value.intValue();
    }

    /**
     * A string must already be one of the six labels after trimming and upper-casing, so "hc"
     * gives HC. Numeric text such as "70000" returns null. A number must be whole and non-negative
     * and is bucketed by score: 70000 gives 1, 8000 gives 4, and 7999 and 0 give 5.
     */
    public static String slopeCategory(Object value) {
        if (value instanceof String) {
            String category = ((String)value).trim().toUpperCase(Locale.ROOT);
            return Arrays.asList("HC", "1", "2", "3", "4", "5").contains(category)
                ? category : null;
        }
        Double score = toDouble(value, false);
        if (score == null || score < 0 || score != Math.floor(score)) return null;
        return score >= 80000 ? "HC" :
            score >= 64000 ? "1" :
                score >= 32000 ? "2" :
                    score >= 16000 ? "3" : score >= 8000 ? "4" : "5";
    }
}
