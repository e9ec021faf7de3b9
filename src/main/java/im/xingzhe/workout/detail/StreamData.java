/*
 * Parses a JSON stream response into time-sorted power samples and a single altitude value. parse
 * checks the status code, then reads the timestamp, power and balance arrays index by index. Rows
 * that fail range checks are dropped, and the survivors are collected keyed by millisecond time.
 * The altitude array is scanned separately.
 */
package im.xingzhe.workout.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Result of parsing a stream response. */
public final class StreamData {
    public final List<PowerSample> samples;
    public final Double altitude;

    private StreamData(List<PowerSample> samples, Double altitude) {
        this.samples = samples;
        this.altitude = altitude;
    }

    private static Double valueAt(JSONArray values, int index) {
        if (values == null || index >= values.size()) return null;
        return parseNumber(values.get(index));
    }

    /**
     * Accepts numbers and numeric strings; anything else, including a NaN or infinite result,
     * gives null.
     */
    private static Double parseNumber(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return Double.isFinite(number) ? number : null;
        }
        if (value instanceof String) {
            try {
                double number = Double.parseDouble((String) value);
                return Double.isFinite(number) ? number : null;
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    public static StreamData parse(String response) {
        JSONObject json = JSON.parseObject(response);
        Double code = json == null ? null : parseNumber(json.get("code"));
        // Only codes 0 and 200 count as success; a missing or non-numeric code, or a null parse
        // result, also throws.
        if (code == null || (code != 0 && code != 200)) throw new IllegalArgumentException("Stream request failed");
        JSONObject data = json.getJSONObject("data");
        if (data == null) throw new IllegalArgumentException("Missing stream data");
        JSONArray timestamps = data.getJSONArray("timestamp");
        JSONArray power = data.getJSONArray("power");
        JSONArray leftBalance = data.getJSONArray("left_balance");
        JSONArray rightBalance = data.getJSONArray("right_balance");
        TreeMap<Long, PowerSample> samples = new TreeMap<>();
        // Rows follow the timestamp array; a shorter power or balance array yields null values,
        // and those rows are dropped.
        int rows = timestamps == null ? 0 : timestamps.size();
        for (int index = 0; index < rows; index++) {
            Double seconds = valueAt(timestamps, index), watts = valueAt(power, index);
            Double left = valueAt(leftBalance, index), right = valueAt(rightBalance, index);
            // The upper bound keeps seconds × 1000 inside the long range. Both balances must be
            // positive, with right below 100 and a sum within 2 of 100: left 49 and right 52 pass,
            // left 45 and right 52 fail.
            if (seconds == null || seconds <= 0 || seconds > 9.223372036854776E15
                    || watts == null || watts < 0
                    || left == null || right == null || left <= 0 || right <= 0
                    || right >= 100 || Math.abs(left + right - 100) > 2) continue;
            // Rounding to whole milliseconds makes times such as 1.0001 and 1.0004 seconds share a
            // key.
            long milliseconds = Math.round(seconds * 1_000);
            // Keeps the first valid sample for each timestamp.
            if (!samples.containsKey(milliseconds))
                samples.put(milliseconds, new PowerSample(milliseconds, watts, right));
        }
        // Keeps the lowest valid altitude.
        Double altitude = null;
        // Altitude entries are not tied to valid sample rows; every finite entry competes.
        JSONArray altitudes = data.getJSONArray("altitude");
        if (altitudes != null) for (int index = 0; index < altitudes.size(); index++) {
            Double value = valueAt(altitudes, index);
            if (value != null && (altitude == null || value < altitude)) altitude = value;
        }
        return new StreamData(new ArrayList<>(samples.values()), altitude);
    }

    public static final class PowerSample {
        public final long time;
        public final double power;
        public final double rightBalance;

        PowerSample(long time, double power, double rightBalance) {
            this.time = time;
            this.power = power;
            this.rightBalance = rightBalance;
        }
    }
}
