package im.xingzhe.model.json;

import org.json.JSONObject;

/**
 * The weather at the user's place, as far as the recording uses it: the wind's speed (m/s) and the
 * direction it comes from (degrees), from the reply's "wind" object.
 */
public class WeatherData {

    private final double windSpeed;
    private final double windDeg;

    public WeatherData(JSONObject json) {
        JSONObject wind = json.optJSONObject("wind");
        if (wind == null) {
            wind = json;
        }
        this.windSpeed = wind.optDouble("speed", 0);
        this.windDeg = wind.optDouble("deg", 0);
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindDeg() {
        return windDeg;
    }
}
