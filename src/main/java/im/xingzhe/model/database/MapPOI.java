/*
 * Caches points of interest in table map_poi, with explicit upper-case column names. queryPoi
 * pulls rows inside a bounding box up to a level cap with raw SQL, optionally as a random sample
 * of limited size, and builds each object from its columns. getExtObject turns the ext JSON into a
 * Place, but only for the two car-shop types. equals and hashCode cover the seven data fields and
 * leave out the Sugar row id.
 */
package im.xingzhe.model.database;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.lib.kt.model.geo.GeoBounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "map_poi")
public class MapPOI extends SugarRecord implements Parcelable {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CAR_SHOP = 1;
    /**
     * Only TYPE_CAR_SHOP and TYPE_CAR_SHOP_AUTH make getExtObject parse ext.
     */
    public static final int TYPE_CAR_SHOP_AUTH = 2;

    public static final Creator<MapPOI> CREATOR = new Creator<MapPOI>() {
        @Override
        public MapPOI createFromParcel(Parcel in) {
            return new MapPOI(in);
        }

        @Override
        public MapPOI[] newArray(int size) {
            return new MapPOI[size];
        }
    };

    /**
     * These column names are the same strings queryPoi passes to getColumnIndex, so they must
     * change together.
     */
    @Column(name = "TYPE")
    private int type;

    @Column(name = "POI_ID")
    private long poiID;

    @Column(name = "LATITUDE")
    private double latitude;

    @Column(name = "LONGITUDE")
    private double longitude;

    @Column(name = "TIMESTAMP")
    private long timestamp;

    @Column(name = "EXT")
    private String ext;

    @Column(name = "LEVEL")
    private int level;

    /**
     * Reads the seven fields in the order writeToParcel writes them. No row id is carried.
     */
    protected MapPOI(Parcel in) {
        type = in.readInt();
        poiID = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        timestamp = in.readLong();
        ext = in.readString();
        level = in.readInt();
    }

    public MapPOI() {
    }

    public MapPOI(int type, long poiID, double latitude, double longitude, long timestamp, String ext, int level) {
        this.type = type;
        this.poiID = poiID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.ext = ext;
        this.level = level;
    }

    /**
     * Maps a city type to a level cap: 1 or 2 give 10, any other value gives 8.
     */
    public static int getPOILevel(int cityType) {
        switch (cityType) {
            case 1:
            case 2:
                return 10;
            default:
                return 8;
        }
    }

    /**
     * SQLite column names are case-insensitive, so "type" matches the TYPE column.
     */
    public static List<MapPOI> queryByType(int type) {
        return SugarRecord.find(MapPOI.class, "type=?", String.valueOf(type));
    }

    /**
     * Bounds are strict, so points exactly on an edge are excluded. A box with south above north,
     * or west above east, matches nothing.
     */
    public static List<MapPOI> queryPoi(GeoBounds sourceBounds, int level, int limit) {
        String sql = "select * from map_poi where latitude < ? and latitude > ? and longitude < ? and longitude > ? and level <= ?";
        // With a positive limit, rows come in random order, capped at limit. With zero or a
        // negative limit, every matching row is returned with no ordering.
        if (limit > 0) {
            sql = sql + " order by RANDOM() limit ?";
        }
        // The bounds are converted with toType(0) before their edges are bound to the query.
        GeoBounds bounds = sourceBounds.toType(0);
        // The argument count must match the placeholders: six with a limit, five without. North,
        // south, east and west bind to latitude <, latitude >, longitude < and longitude > in that
        // order. For north 40 and south 39, only 39 < latitude < 40 passes.
        String[] whereValue = limit > 0 ? new String[]{
                String.valueOf(bounds.north),
                String.valueOf(bounds.south),
                String.valueOf(bounds.east),
                String.valueOf(bounds.west),
                String.valueOf(level),
                String.valueOf(limit)
        } : new String[]{
                String.valueOf(bounds.north),
                String.valueOf(bounds.south),
                String.valueOf(bounds.east),
                String.valueOf(bounds.west),
                String.valueOf(level)
        };
        Cursor cursor = SugarRecord.getSugarDb().getDB().rawQuery(sql, whereValue);
        // Sized from the cursor count, since each row adds exactly one element.
        List<MapPOI> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long poiID = cursor.getLong(cursor.getColumnIndex("POI_ID"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("LATITUDE"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("LONGITUDE"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
            String ext = cursor.getString(cursor.getColumnIndex("EXT"));
            int poiLevel = cursor.getInt(cursor.getColumnIndex("LEVEL"));
            // Objects come from the field constructor, so their Sugar row id is not set.
            list.add(new MapPOI(type, poiID, latitude, longitude, timestamp, ext, poiLevel));
        }
        cursor.close();
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(poiID);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(timestamp);
        dest.writeString(ext);
        dest.writeInt(level);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPoiID() {
        return poiID;
    }

    public void setPoiID(long poiID) {
        this.poiID = poiID;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Returns null when ext is empty, when the type is not a car-shop type, or when ext is not
     * valid JSON, in which case the exception is only printed. The Place gets a link back to this
     * POI.
     */
    public Parcelable getExtObject() {
        if (!TextUtils.isEmpty(ext) && (type == TYPE_CAR_SHOP || type == TYPE_CAR_SHOP_AUTH)) {
            try {
                Place place = new Place(new JSONObject(ext));
                place.setMapPoi(this);
                return place;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The Sugar row id is not compared, so a loaded row and a freshly built copy with the same
     * fields are equal. Double.compare treats NaN as equal to itself and 0.0 as different from
     * -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapPOI mapPOI = (MapPOI) o;

        if (type != mapPOI.type) return false;
        if (poiID != mapPOI.poiID) return false;
        if (Double.compare(mapPOI.latitude, latitude) != 0) return false;
        if (Double.compare(mapPOI.longitude, longitude) != 0) return false;
        if (timestamp != mapPOI.timestamp) return false;
        if (level != mapPOI.level) return false;
        return ext != null ? ext.equals(mapPOI.ext) : mapPOI.ext == null;

    }

    /**
     * Uses the same fields as equals, so equal objects give equal hashes.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = type;
        // Folds the 64-bit value into 32 bits by XOR-ing its high half into its low half. The same
        // folding is applied to the double bits and to timestamp.
        result = 31 * result + (int) (poiID ^ (poiID >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        result = 31 * result + level;
        return result;
    }
}
