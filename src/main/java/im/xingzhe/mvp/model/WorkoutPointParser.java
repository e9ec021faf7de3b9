/*
 * Validates workout point JSON given either as an envelope object with a "points" array or as a
 * bare array, and turns every failure into IllegalArgumentException. Both entry points share
 * validatePoints, which requires a non-empty array whose elements are all objects with a positive
 * integer "time".
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

final class WorkoutPointParser {

    private WorkoutPointParser() {
    }

    /**
     * Converts the value's text to a BigDecimal, so 12 and "12.0" give 12. A value of 12.5 or one
     * outside the long range throws ArithmeticException, and null or non-numeric text throws
     * NumberFormatException. Both are rethrown as IllegalArgumentException.
     */
    private static long toLongStrict(Object value) {
        try {
            if (value == null) {
                throw new NumberFormatException();
            }
            BigDecimal bigDecimal = new BigDecimal(value.toString());
            return bigDecimal.longValueExact();
        } catch (NumberFormatException | ArithmeticException exception) {
            throw new IllegalArgumentException("Invalid workout point integer", exception);
        }
    }

    static JSONObject parseEnvelope(String text) {
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(text);
        } catch (JSONException | ClassCastException exception) {
            throw new IllegalArgumentException("Invalid workout point envelope", exception);
        }
        if (envelope == null) {
            throw new IllegalArgumentException("Missing workout point envelope");
        }
        // code is optional, but when present it must equal 0 or 200, so "200" passes and 404
        // fails.
        if (envelope.containsKey("code")) {
            long code = toLongStrict(envelope.get("code"));
            if (code != 0L && code != 200L) {
                throw new IllegalArgumentException("Workout points request failed");
            }
        }
        JSONArray points;
        try {
            points = envelope.getJSONArray("points");
        } catch (JSONException | ClassCastException exception) {
            throw new IllegalArgumentException("Invalid workout points", exception);
        }
        validatePoints(points);
        // Returns the whole envelope, not only the points.
        return envelope;
    }

    static JSONArray parseArray(String text) {
        Object value;
        try {
            value = JSON.parse(text);
        } catch (JSONException exception) {
            throw new IllegalArgumentException("Invalid workout points", exception);
        }
        if (!(value instanceof JSONArray)) {
            throw new IllegalArgumentException("Invalid workout points");
        }
        JSONArray points = (JSONArray) value;
        validatePoints(points);
        return points;
    }

    private static void validatePoints(JSONArray points) {
        if (points == null || points.isEmpty()) {
            throw new IllegalArgumentException("Missing workout points");
        }
        for (Object value : points) {
            // A time of 0, a negative time and a non-object element all fail here.
            if (!(value instanceof JSONObject) || toLongStrict(((JSONObject) value).get("time")) <= 0L) {
                throw new IllegalArgumentException("Invalid workout point time");
            }
        }
    }
}
