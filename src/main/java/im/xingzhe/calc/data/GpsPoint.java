package im.xingzhe.calc.data;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.LatLng;

/**
 * One GPS fix as the recording takes it: position, altitude, speed (m/s), accuracy, bearing, the
 * time of the fix in milliseconds and the source that gave it (the phone, a device, a file).
 */
public class GpsPoint {

    private int source;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float accuracy;
    private float bearing;
    private long timestamp;

    private Location location;

    public GpsPoint() {
    }

    public GpsPoint(Location location) {
        this.location = location;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.speed = location.getSpeed();
        this.accuracy = location.getAccuracy();
        this.bearing = location.getBearing();
        this.timestamp = location.getTime();
    }

    /**
     * Copies every field into dest, a new point when dest is null, and gives dest back.
     */
    public GpsPoint copy(GpsPoint dest) {
        if (dest == null) {
            dest = new GpsPoint();
        }
        dest.source = source;
        dest.latitude = latitude;
        dest.longitude = longitude;
        dest.altitude = altitude;
        dest.speed = speed;
        dest.accuracy = accuracy;
        dest.bearing = bearing;
        dest.timestamp = timestamp;
        dest.location = location;
        return dest;
    }

    /**
     * The Location that the fix came from, or one made from its fields.
     */
    public Location getLocation() {
        if (location == null) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            l.setAltitude(altitude);
            l.setSpeed(speed);
            l.setAccuracy(accuracy);
            l.setBearing(bearing);
            l.setTime(timestamp);
            return l;
        }
        return location;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
