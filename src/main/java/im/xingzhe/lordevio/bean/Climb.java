/*
 * Holds the attributes of one climb as mutable boxed fields, each with a getter and a setter. The
 * no-argument constructor leaves every field null until a setter runs. Setters store values
 * exactly as given, so nothing here ties distance to start_distance and end_distance, or
 * start_index and end_index to each other.
 */
package im.xingzhe.lordevio.bean;

/**
 * climb对象的数据模型
 */
public class Climb {
    /**
     * Every numeric field is boxed, so an unset value reads back as null rather than 0, and a
     * caller must check before unboxing.
     */
    private Double avg_grade;
    private String category;
    private Double distance;
    private Double elevation_gain;
    private Double end_altitude;
    private Double end_distance;
    /**
     * start_index and end_index are Integer and hold whatever the setter received; no ordering
     * between them is enforced here.
     */
    private Integer end_index;
    private Double end_latitude;
    private Double end_longitude;
    private Integer index;
    private String level;
    private Double max_grade;
    private Double score;
    private Double start_altitude;
    private Double start_distance;
    private Integer start_index;
    private Double start_latitude;
    private Double start_longitude;

    /**
     * A public no-argument constructor lets code create the object first and fill it through
     * setters afterwards.
     */
    public Climb() {

    }

    /**
     * Getters return the stored reference, possibly null; assigning a null Double to a double
     * throws NullPointerException.
     */
    public Double getAvg_grade() {
        return avg_grade;
    }

    public String getCategory() {
        return category;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getElevation_gain() {
        return elevation_gain;
    }

    public Double getEnd_altitude() {
        return end_altitude;
    }

    public Double getEnd_distance() {
        return end_distance;
    }

    public Integer getEnd_index() {
        return end_index;
    }

    public Double getEnd_latitude() {
        return end_latitude;
    }

    public Double getEnd_longitude() {
        return end_longitude;
    }

    public Integer getIndex() {
        return index;
    }

    public String getLevel() {
        return level;
    }

    public Double getMax_grade() {
        return max_grade;
    }

    public Double getScore() {
        return score;
    }

    public Double getStart_altitude() {
        return start_altitude;
    }

    public Double getStart_distance() {
        return start_distance;
    }

    public Integer getStart_index() {
        return start_index;
    }

    public Double getStart_latitude() {
        return start_latitude;
    }

    public Double getStart_longitude() {
        return start_longitude;
    }

    /**
     * Setters accept null and any value without range checks, so a later setter call simply
     * overwrites the earlier value.
     */
    public void setAvg_grade(Double avg_grade) {
        this.avg_grade = avg_grade;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setElevation_gain(Double elevation_gain) {
        this.elevation_gain = elevation_gain;
    }

    public void setEnd_altitude(Double end_altitude) {
        this.end_altitude = end_altitude;
    }

    public void setEnd_distance(Double end_distance) {
        this.end_distance = end_distance;
    }

    public void setEnd_index(Integer end_index) {
        this.end_index = end_index;
    }

    public void setEnd_latitude(Double end_latitude) {
        this.end_latitude = end_latitude;
    }

    public void setEnd_longitude(Double end_longitude) {
        this.end_longitude = end_longitude;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMax_grade(Double max_grade) {
        this.max_grade = max_grade;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setStart_altitude(Double start_altitude) {
        this.start_altitude = start_altitude;
    }

    public void setStart_distance(Double start_distance) {
        this.start_distance = start_distance;
    }

    public void setStart_index(Integer start_index) {
        this.start_index = start_index;
    }

    public void setStart_latitude(Double start_latitude) {
        this.start_latitude = start_latitude;
    }

    public void setStart_longitude(Double start_longitude) {
        this.start_longitude = start_longitude;
    }
}
