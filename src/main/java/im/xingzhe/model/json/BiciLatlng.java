/*
 * Holds a point's coordinates and descriptive text, built from raw doubles, a Baidu LatLng or an
 * Android Location. Each of those three constructors sets only latitude and longitude, so the text
 * fields stay null and checkPoint stays false until their setters run. To move between screens,
 * writeToParcel writes every field in a fixed order and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package im.xingzhe.model.json;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * A point that the user picked or a route passes: its coordinates with a name, address, place
 * (city, province), a note and a picture, and whether it is a checkpoint. It travels between
 * screens as a Parcelable.
 */
public class BiciLatlng implements Parcelable {

    /**
     * Latitude and longitude are copied as each source gives them, with no conversion between the
     * coordinate systems of Location and LatLng.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String content;
    private String image;
    private String address;
    private String city;
    private String province;
    private boolean checkPoint;

    public BiciLatlng() {
    }

    public BiciLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BiciLatlng(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public BiciLatlng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    /**
     * Debug text of only the coordinates, name and address; content, image, city, province and
     * checkPoint are left out, and an unset name or address prints as "null".
     */
    public String string() {
        return "latitude = " + latitude + " , longitude = " + longitude + " , name = " + name
                + " , address = " + address;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean isCheckPoint() {
        return checkPoint;
    }

    public void setIsCheckPoint(boolean checkPoint) {
        this.checkPoint = checkPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them, so any field
        // added or moved must change in both places or every later value shifts.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(province);
        // The flag travels as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(checkPoint ? (byte) 1 : (byte) 0);
    }

    protected BiciLatlng(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.name = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.province = in.readString();
        this.checkPoint = in.readByte() != 0;
    }

    /**
     * Android rebuilds a parcelled BiciLatlng through this static field, and newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<BiciLatlng> CREATOR = new Creator<BiciLatlng>() {
        @Override
        public BiciLatlng createFromParcel(Parcel source) {
            return new BiciLatlng(source);
        }

        @Override
        public BiciLatlng[] newArray(int size) {
            return new BiciLatlng[size];
        }
    };

}
