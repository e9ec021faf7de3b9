package im.xingzhe.model.database;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * A photo the user took on a ride (with a watermark), waiting to be uploaded as a point of interest:
 * the file (path, name, size), where and when it was taken (timestamp in seconds), the workout,
 * the network it may be sent on (a NetworkState name, empty for any), and its URL once uploaded.
 */
@Table(name = "poi_image")
public class PoiImage extends SugarRecord {

    private long userId;
    private String workoutUUID;
    private String name;
    private String path;
    private long size;
    private double latitude;
    private double longitude;
    private double altitude;
    private long timestamp;
    private String netType;
    private String url;
    private boolean isUploaded;

    public PoiImage() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getWorkoutUUID() {
        return workoutUUID;
    }

    public void setWorkoutUUID(String workoutUUID) {
        this.workoutUUID = workoutUUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

}
