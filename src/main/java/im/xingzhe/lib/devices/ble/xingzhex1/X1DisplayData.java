/*
 * A Parcelable value holder. writeToParcel and the Parcel constructor must list the eight fields
 * in the same order and with the same types, because the parcel carries no field names. Any change
 * to one side must be made on the other. The three short fields travel as ints: they are widened
 * on write and cast back on read.
 */
package im.xingzhe.lib.devices.ble.xingzhex1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The workout values shown on the X1: speed (m/s), distance (m), duration (s), calorie, altitude
 * (m), heart rate, cadence and average cadence. A new object holds zeros, which reset the device.
 */
public class X1DisplayData implements Parcelable {
    private double speed;
    private double distance;
    private int duration;
    private int calorie;
    private double altitude;
    private short heartrate;
    private short cadence;
    private short avgCadence;

    public X1DisplayData() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected X1DisplayData(Parcel in) {
        speed = in.readDouble();
        distance = in.readDouble();
        duration = in.readInt();
        calorie = in.readInt();
        altitude = in.readDouble();
        // The cast back to short loses nothing, because writeToParcel wrote a short that had only
        // been widened to int.
        heartrate = (short) in.readInt();
        cadence = (short) in.readInt();
        avgCadence = (short) in.readInt();
    }

    /**
     * Android looks up this static field, by its name CREATOR, to rebuild instances from a Parcel.
     */
    public static final Creator<X1DisplayData> CREATOR = new Creator<X1DisplayData>() {
        @Override
        public X1DisplayData createFromParcel(Parcel in) {
            return new X1DisplayData(in);
        }

        @Override
        public X1DisplayData[] newArray(int size) {
            return new X1DisplayData[size];
        }
    };

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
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

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public short getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(short heartrate) {
        this.heartrate = heartrate;
    }

    public short getCadence() {
        return cadence;
    }

    public void setCadence(short cadence) {
        this.cadence = cadence;
    }

    public short getAvgCadence() {
        return avgCadence;
    }

    public void setAvgCadence(short avgCadence) {
        this.avgCadence = avgCadence;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is speed, distance, duration, calorie, altitude, then the three shorts.
        // The Parcel constructor reads in this same order.
        dest.writeDouble(speed);
        dest.writeDouble(distance);
        dest.writeInt(duration);
        dest.writeInt(calorie);
        dest.writeDouble(altitude);
        dest.writeInt(heartrate);
        dest.writeInt(cadence);
        dest.writeInt(avgCadence);
    }
}
