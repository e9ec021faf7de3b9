/*
 * Models a point with coordinates, title, content, an image reference and a type, grouped under a
 * dorrorixId, that can be built from JSON, stored in SQLite and sent through a Parcel. Bulk saving
 * goes through savePoints, which fetches the Sugar database into a shared static handle on first
 * use and inserts each point inside one transaction via insertWayPoint. Reads and deletes by group
 * use Sugar's query helpers. The Parcel writer and the Parcel constructor must keep the same field
 * order.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.util.JsonValueUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Stored in table "waypoint". The raw SQL below uses snake_case column names such as dorrorix_id,
 * which must match the fields.
 */
@Table(name = "waypoint")
public class Waypoint extends SugarRecord implements IBasePOI, Parcelable {
    /**
     * Values meant for type; the JSON and Parcel paths copy whatever int they receive without
     * checking it against these two.
     */
    public static final int TYPE_WAY = 0;      // 途经点
    public static final int TYPE_CHECK = 1;   // 打卡点

    /**
     * One handle shared by every call, filled lazily in savePoints and never reset; insertWayPoint
     * reads it directly, so a savePoints call must have set it before insertWayPoint can run.
     */
    private static SQLiteDatabase db;
    private long dorrorixId;
    private double latitude;
    private double longitude;
    private String title;
    private String content;
    private String image;
    private int type;

    public Waypoint() {
    }

    /**
     * Removes every row whose dorrorix_id equals the given id, which is bound as a string
     * argument.
     */
    public static void deleteByDorrorixId(long dorrorixId) {
        String[] args = {String.valueOf(dorrorixId)};
        Waypoint.deleteAll(Waypoint.class, " dorrorix_id = ? ", args);
    }

    /**
     * Returns all stored points of the given group through a Sugar select bound to the id as a
     * string.
     */
    public static List<Waypoint> getByDorrorixId(long dorrorixId) {
        return Select.from(Waypoint.class).where("dorrorix_id = ? ", new String[]{String.valueOf(dorrorixId)}).list();
    }

    /**
     * Writes through the raw database instead of save(), so the row id SQLiteDatabase.insert
     * returns (-1 on failure) is handed back but never stored on the object; the keys must match
     * the snake_case column names.
     */
    public static long insertWayPoint(Waypoint waypoint) {
        ContentValues cv = new ContentValues();
        cv.put("dorrorix_id", waypoint.getDorrorixId());
        cv.put("latitude", waypoint.getLatitude());
        cv.put("longitude", waypoint.getLongitude());
        cv.put("title", waypoint.getTitle());
        cv.put("content", waypoint.getContent());
        cv.put("image", waypoint.getImage());
        cv.put("type", waypoint.getType());
        return db.insert("waypoint", null, cv);
    }

    /**
     * All inserts share one transaction, so if any insert throws, none of the points are committed
     * and the exception propagates.
     */
    public static void savePoints(List<Waypoint> points) {
        try {
            if (db == null) {
                db = SugarRecord.getSugarDb().getDB();
            }
            db.beginTransaction();    //手动设置开始事务

            for (Waypoint point : points) {
                insertWayPoint(point);
            }

            // Reached only when every insert returned without throwing; an insert that fails by
            // returning -1 does not throw, so the transaction still commits.
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            // db can still be null here if getDB threw before the assignment, and the check keeps
            // a second exception from hiding the first.
            if (null != db) {
                db.endTransaction();    //处理完成
            }
        }
    }

    public long getDorrorixId() {
        return dorrorixId;
    }

    public void setDorrorixId(long dorrorixId) {
        this.dorrorixId = dorrorixId;
    }


    @Override
    public LatLng getLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public IGeoPoint getGeoPoint() {
        return new GeoPoint(0, this.latitude, this.longitude);
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatLng(LatLng latLng) {
        // Copies both coordinates from the given value; a null latLng throws on the field access.
        this.setLatitude(latLng.latitude);
        this.setLongitude(latLng.longitude);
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
        // The order here must match the Parcel constructor exactly; only these seven fields are
        // written.
        dest.writeLong(this.dorrorixId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeInt(this.type);
    }

    /**
     * Accepts either latitude/longitude or lat/lng keys. dorrorixId is not read, so it stays 0 until
     * it is set.
     */
    public Waypoint(JSONObject object) {
        latitude = JsonValueUtils.getDoubleValue("latitude", object);
        longitude = JsonValueUtils.getDoubleValue("longitude", object);
        title = JsonValueUtils.getStringValue("title", object);
        content = JsonValueUtils.getStringValue("content", object);
        image = JsonValueUtils.getStringValue("image", object);
        type = JsonValueUtils.getIntegerValue("type", object);

        // If "latitude" yields 0, the short key is read instead, e.g. {"latitude":0,"lat":30.5}
        // ends with 30.5; a genuine 0 is therefore replaced whenever "lat" is present.
        if (latitude == 0) {
            latitude = JsonValueUtils.getDoubleValue("lat", object);
        }

        // Same fallback for longitude through the "lng" key, checked independently of latitude.
        if (longitude == 0) {
            longitude = JsonValueUtils.getDoubleValue("lng", object);
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    public Waypoint(Parcel in) {
        this.dorrorixId = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Waypoint> CREATOR = new Parcelable.Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel source) {
            return new Waypoint(source);
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };


}
