/*
 * Holds one note point: its position as two doubles, a title, content, image and a type number. It
 * converts in three directions: to and from JSON objects for storage (toJson, the JSONObject
 * constructor, and toJsonArray for a whole list); through a Parcel for passing between Android
 * components; and to the map types LatLng and IGeoPoint required by IBasePOI. Each map-type getter
 * builds a new object from the two doubles, and setLatLng splits one back into them.
 */
package im.xingzhe.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.JsonValueUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of note on a route (a climb, a danger, a supply, by type), kept in the route's (Dorrorix)
 * note point JSON; the route imports fill it from a GPX file's waypoints.
 */
public class Notepoint implements IBasePOI, Parcelable {

    private double latitude;
    private double longitude;
    private String title;
    private String content;
    private String image;
    private int type;

    /**
     * Leaves the position at 0, 0, the strings null and type 0 until the setters fill them.
     */
    public Notepoint() {
    }

    /**
     * A point of the note point JSON, as toJsonArray writes it.
     */
    public Notepoint(JSONObject object) throws JSONException {
        // getDouble throws JSONException when the key is missing or is not a number, so a point
        // without a position fails as a whole. The other four fields are read through
        // JsonValueUtils.
        latitude = object.getDouble("latitude");
        longitude = object.getDouble("longitude");
        title = JsonValueUtils.getStringValue("title", object);
        content = JsonValueUtils.getStringValue("content", object);
        image = JsonValueUtils.getStringValue("image", object);
        type = JsonValueUtils.getIntegerValue("type", object);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // put with a double throws JSONException for NaN or an infinite value, so a point with
        // such a coordinate cannot be written.
        object.put("latitude", latitude);
        object.put("longitude", longitude);
        // put with a null value leaves the key out, so a null title, content or image is absent
        // from the object rather than written as null.
        object.put("title", title);
        object.put("content", content);
        object.put("image", image);
        object.put("type", type);
        return object;
    }

    /**
     * A null list gives an empty array. A point whose toJson throws is logged and left out while
     * the rest are kept, so the array can be shorter than the list. Elements must not be null,
     * because point.toJson() on null throws outside the catch.
     */
    public static JSONArray toJsonArray(List<Notepoint> points) {
        JSONArray array = new JSONArray();
        if (points != null) {
            for (Notepoint point : points) {
                try {
                    array.put(point.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public void setLatLng(LatLng latLng) {
        // latLng must not be null; its two coordinates are copied into the fields.
        setLatitude(latLng.latitude);
        setLongitude(latLng.longitude);
    }

    @Override
    public IGeoPoint getGeoPoint() {
        // Built from the current fields on each call, so later changes to this point do not reach
        // a point returned earlier.
        return new GeoPoint(0, latitude, longitude);
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; moving one
        // line on either side shifts every field after it.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeInt(type);
    }

    protected Notepoint(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses this to rebuild note points from a Parcel, one at a time or as an array.
     */
    public static final Creator<Notepoint> CREATOR = new Creator<Notepoint>() {
        @Override
        public Notepoint createFromParcel(Parcel source) {
            return new Notepoint(source);
        }

        @Override
        public Notepoint[] newArray(int size) {
            return new Notepoint[size];
        }
    };

}
