package im.xingzhe.model.json;

import java.io.Serializable;
import java.util.List;

/**
 * The points of a workout's altitude chart on the slope screens: altitude (given as "altitude" or,
 * by older replies, "altitudes"), distance and time at each point.
 */
public class WorkoutSlopePointBean implements Serializable {

    private List<Float> altitude;
    private List<Float> altitudes;
    private List<Float> distance;
    private List<Long> time;

    public WorkoutSlopePointBean() {
    }

    public List<Float> getAltitude() {
        return altitude;
    }

    public void setAltitude(List<Float> altitude) {
        this.altitude = altitude;
    }

    public List<Float> getAltitudes() {
        return altitudes;
    }

    public void setAltitudes(List<Float> altitudes) {
        this.altitudes = altitudes;
    }

    public List<Float> getDistance() {
        return distance;
    }

    public void setDistance(List<Float> distance) {
        this.distance = distance;
    }

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }

}
