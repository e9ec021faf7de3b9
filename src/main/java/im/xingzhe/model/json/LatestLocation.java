/*
 * Holds a user's last reported position, speed and status, built from server JSON and passed
 * between Android components as a Parcelable. Setting the user has a side effect: when it is the
 * signed-in user, matched through App's getUserId_2, the current status is written to
 * AppPreferences. The parcel writer and reader must list the fields in the same order.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.JsonValueUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestLocation implements Parcelable {

    private ServerUser serverUser;
    private double latitude;
    private double longitude;
    private Date dateTime;
    private double speed;
    private int status;

    public Date getDateTime() {
        return dateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public double getSpeed() {
        return speed;
    }


    /**
     * The long goes straight into Date, which takes milliseconds since the epoch.
     */
    public void setDateTime(long dateTime) {
        this.dateTime = new Date(dateTime);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Reads getStatus, so status must be set before this call for the stored preference to be
     * current. A null serverUser throws NullPointerException on the id check.
     */
    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;

        if (serverUser.getUserId() == App.getContext().getUserId_2()) {
            AppPreferences.getInstance().setUserStatus(this.getStatus());
        }
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LatestLocation() {
    }

    /**
     * Copies field by field; serverUser and dateTime are references shared with source, not new
     * objects.
     */
    public LatestLocation(LatestLocation source) {
        this.serverUser = source.serverUser;
        this.latitude = source.latitude;
        this.longitude = source.longitude;
        this.dateTime = source.dateTime;
        this.speed = source.speed;
        this.status = source.status;
    }



    /**
     * setStatus runs before setServerUser so that the preference write sees the parsed status
     * rather than the default 0.
     */
    public LatestLocation(JSONObject node) throws JSONException {
        JSONObject userNode = JsonValueUtils.getObjectValue("user", node);
        ServerUser serverUser = new ServerUser(userNode);

        this.setLatitude(JsonValueUtils.getDoubleValue("latitude", node));
        this.setLongitude(JsonValueUtils.getDoubleValue("longitude", node));
        this.setDateTime(JsonValueUtils.getLongValue("time", node));
        this.setSpeed(JsonValueUtils.getDoubleValue("speed", node));
        this.setStatus(JsonValueUtils.getIntegerValue("status", node));
        this.setServerUser(serverUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.serverUser, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // A null date is written as -1 and read back as null, so a real time of -1 ms would also
        // come back as null.
        dest.writeLong(this.dateTime != null ? this.dateTime.getTime() : -1);
        dest.writeDouble(this.speed);
        dest.writeInt(this.status);
    }

    /**
     * Reads in exactly the write order. It assigns serverUser directly, so unlike setServerUser it
     * touches no preferences.
     */
    protected LatestLocation(Parcel in) {
        this.serverUser = in.readParcelable(ServerUser.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        long tmpDateTime = in.readLong();
        this.dateTime = tmpDateTime == -1 ? null : new Date(tmpDateTime);
        this.speed = in.readDouble();
        this.status = in.readInt();
    }

    public static final Creator<LatestLocation> CREATOR = new Creator<LatestLocation>() {
        @Override
        public LatestLocation createFromParcel(Parcel source) {
            return new LatestLocation(source);
        }

        @Override
        public LatestLocation[] newArray(int size) {
            return new LatestLocation[size];
        }
    };
}
