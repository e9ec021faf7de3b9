/*
 * Holds one workout record parsed from a server JSON object. The constructor reads each key
 * through JsonUtil and stores it via the setters, and afterwards the getters and setters expose
 * plain mutable fields. The nested "user" object becomes a ServerUser, and the id comes from
 * "workout_id" or, failing that, from "id". The map URL is never read from JSON and stays null
 * until setMapUrl is called.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonUtil;

import org.json.JSONObject;

public class ServerWorkout {
    /**
     * Left null when JsonUtil returns null for the "user" key, so callers must check it before
     * use.
     */
    private ServerUser user;
    private String mapUrl;
    private long workoutId;
    private int sport;
    private long startTime;
    private double distance;
    private int duration;
    private String title;
    private int elevationGain;
    private String uuid;

    /**
     * Fields are filled in declaration order through the public setters, so any logic added to a
     * setter also runs during parsing.
     */
    public ServerWorkout(JSONObject jsonObject) {
        JSONObject userJson = JsonUtil.getObjectValue("user", jsonObject);
        if (userJson != null) {
            setUser(new ServerUser(userJson));
        }
        // Prefers "workout_id" and falls back to "id" only when that value is zero or negative;
        // for example {"workout_id":0,"id":42} gives 42, while {"workout_id":7,"id":42} gives 7.
        long workoutId = JsonUtil.getLongValue("workout_id", jsonObject);
        if (workoutId > 0) {
            setWorkoutId(workoutId);
        } else {
            setWorkoutId(JsonUtil.getLongValue("id", jsonObject));
        }
        // The remaining values are stored exactly as JsonUtil returns them, with no range checks
        // or unit conversion, so distance, duration, start time and elevation gain keep whatever
        // units the server sends.
        setSport(JsonUtil.getIntegerValue("sport", jsonObject));
        setStartTime(JsonUtil.getLongValue("start_time", jsonObject));
        setDistance(JsonUtil.getDoubleValue("distance", jsonObject));
        setDuration(JsonUtil.getIntegerValue("duration", jsonObject));
        setTitle(JsonUtil.getStringValue("title", jsonObject));
        setElevationGain(JsonUtil.getIntegerValue("elevation_gain", jsonObject));
        setUuid(JsonUtil.getStringValue("uuid", jsonObject));
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public ServerUser getUser() {
        return user;
    }

    public void setUser(ServerUser user) {
        this.user = user;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public int getSport() {
        return sport;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(int elevationGain) {
        this.elevationGain = elevationGain;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
