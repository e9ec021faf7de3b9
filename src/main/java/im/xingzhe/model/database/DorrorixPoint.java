/*
 * Stores dorrorix track points in table "point" and reads them back for maps and static map
 * images. getByDorrorixId loads only coordinates in id order and drops invalid ones. The two
 * static-map helpers thin that list by a fixed stride, keep the final point, and convert each
 * point with CoordinateTransform.earth2Common. Writes go through savePoints, which wraps
 * insertDorrorixPoint calls in one transaction on the shared static db handle. Points also travel
 * as Parcelables, with the five fields written and read in the same order.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A stored track point of a dorrorix. Rows live in table "point" and are linked to their dorrorix by
 * dorrorix_id.
 */
@Table(name = "point")
public class DorrorixPoint extends SugarRecord implements Parcelable, IDorrorixPoint {

    /**
     * Target size for the Baidu list; total is divided by it to get the sampling stride.
     */
    public static final double BAIDU_MAX = 200d;
    /**
     * Target size for the Google list; the stored row count is divided by it to get the stride.
     */
    public static final double GOOGLE_MAX = 100d;
    /**
     * The column order here fixes the cursor indices 0, 1 and 2 that getByDorrorixId reads.
     */
    private static String COLUMNS_FOR_MAP = "id,latitude,longitude";
    /**
     * Shared handle assigned by getByDorrorixId and savePoints. insertDorrorixPoint uses it as is, so it
     * must be assigned before any direct insert.
     */
    private static SQLiteDatabase db;
    /**
     * Written to column dorrorix_id by insertDorrorixPoint and matched by every query in this
     * class.
     */
    private long dorrorixId;
    private double latitude;
    private double longitude;
    private double altitude;
    private double distance;

    /**
     * Rebuilds points through the Parcel constructor, so parcel field order is set by
     * writeToParcel.
     */
    public static final Creator<DorrorixPoint> CREATOR = new Creator<DorrorixPoint>() {
        @Override
        public DorrorixPoint createFromParcel(Parcel source) {
            return new DorrorixPoint(source);
        }

        @Override
        public DorrorixPoint[] newArray(int size) {
            return new DorrorixPoint[size];
        }
    };

    public DorrorixPoint() {
    }

    /**
     * Reads the five fields in the order writeToParcel writes them. The row id is not in the
     * parcel, so a restored point carries no id.
     */
    protected DorrorixPoint(Parcel in) {
        dorrorixId = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        distance = in.readDouble();
    }

    /**
     * Deletes every stored point of one dorrorix. The id is a long, so the concatenated where
     * clause only ever holds digits.
     */
    public static void deleteByDorrorixId(long id) {
        SugarRecord.deleteAll(DorrorixPoint.class, "dorrorix_id = " + id);
    }

    /**
     * Thins a dorrorix's points to about BAIDU_MAX by taking every space-th point and keeping the
     * last. For total 450: space = ceil(450 / 200.0) = 3, which picks indices 0, 3, … 447 (150
     * points) and then appends index 449. total only sets the stride; the points themselves come
     * from getByDorrorixId.
     */
    public static List<LatLng> getBaiduStaticMapPointsBy(long dorrorixId, long total) {
        List<DorrorixPoint> dorrorixPoints;
        // The literal 200 equals BAIDU_MAX, so at most 200 points skip sampling and are returned
        // in full.
        if (total > 200) {
            int space = (int) Math.ceil(total / BAIDU_MAX);
            List<DorrorixPoint> originData = getByDorrorixId(dorrorixId);
            dorrorixPoints = new ArrayList<>();
            for (int i = 0; i < originData.size(); i += space)
                dorrorixPoints.add(originData.get(i));
            if (!originData.isEmpty()) {
                DorrorixPoint last = originData.get(originData.size() - 1);
                // The last point is added only when the stride did not already land on it, so the
                // end of the track is always present.
                if (!dorrorixPoints.contains(last)) dorrorixPoints.add(last);
            }
        } else {
            dorrorixPoints = getByDorrorixId(dorrorixId);
        }

        List<LatLng> result = new ArrayList<>();

        for (DorrorixPoint point : dorrorixPoints) {
            result.add(CoordinateTransform.earth2Common(new LatLng(point.getLatitude(), point.getLongitude())));
        }

        return result;
    }

    /**
     * Loads only id, latitude and longitude, in id order. dorrorixId, altitude and distance stay 0 on
     * the returned points. Rows that fail CommonUtils.isPointValid are dropped, so the list can be
     * shorter than getCountById.
     */
    public static List<DorrorixPoint> getByDorrorixId(long dorrorixId) {
        // Reassigns the shared handle on every call, which also prepares it for later direct
        // inserts.
        db = SugarRecord.getSugarDb().getDB();
        List<DorrorixPoint> result = new LinkedList<>();
        // Ordering by id keeps the recorded sequence, which the stride sampling depends on.
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS_FOR_MAP + " FROM point WHERE dorrorix_id = ? order by id", new String[]{String.valueOf(dorrorixId)});
        while (cursor.moveToNext()) {
            DorrorixPoint point = new DorrorixPoint();
            point.setId(cursor.getLong(0));
            point.setLatitude(cursor.getDouble(1));
            point.setLongitude(cursor.getDouble(2));
            if(CommonUtils.isPointValid(point.getLatitude(), point.getLongitude())) {
                result.add(point);
            }
        }
        cursor.close();
        return result;
    }

    public static long getCountById(long dorrorixId) {
        // Counts every stored row, including rows that getByDorrorixId filters out.
        return Select.from(DorrorixPoint.class).where("dorrorix_id = ? ", new String[]{String.valueOf(dorrorixId)}).count();
    }

    /**
     * 获取lushu对应的坐标点，超过100个时按间隔抽取
     */
    public static List<LatLng> getLatLngForGoogleStaticMap(long dorrorixId) {
        List<DorrorixPoint> dorrorixPoints;
        // Held as a double so that count / GOOGLE_MAX is floating division. For 250 rows, space =
        // ceil(2.5) = 3, which picks indices 0, 3, … 249. Index 249 is the last point, so nothing
        // is appended.
        double count = getCountById(dorrorixId);
        // The stride comes from the stored count, but it is applied to the filtered list, so rows
        // dropped as invalid can make the result shorter than expected.
        if (count > GOOGLE_MAX) {
            int space = (int) Math.ceil(count / GOOGLE_MAX);
            List<DorrorixPoint> originData = getByDorrorixId(dorrorixId);
            dorrorixPoints = new ArrayList<>();
            for (int i = 0; i < originData.size(); i += space)
                dorrorixPoints.add(originData.get(i));
            if (!originData.isEmpty()) {
                DorrorixPoint last = originData.get(originData.size() - 1);
                if (!dorrorixPoints.contains(last)) dorrorixPoints.add(last);
            }
        } else {
            dorrorixPoints = getByDorrorixId(dorrorixId);
        }

        List<LatLng> result = new ArrayList<>();

        for (DorrorixPoint point : dorrorixPoints) {
            result.add(CoordinateTransform.earth2Common(new LatLng(point.getLatitude(), point.getLongitude())));
        }

        return result;
    }

    /**
     * Writes the five data columns and no id, so SQLite assigns the row id. The id is returned but
     * not set on the object. SQLiteDatabase.insert returns -1 on failure rather than throwing.
     */
    public static long insertDorrorixPoint(DorrorixPoint dorrorixPoint) {
        ContentValues values = new ContentValues();
        values.put("dorrorix_id", dorrorixPoint.getDorrorixId());
        values.put("latitude", dorrorixPoint.getLatitude());
        values.put("longitude", dorrorixPoint.getLongitude());
        values.put("altitude", dorrorixPoint.getAltitude());
        values.put("distance", dorrorixPoint.getDistance());

        // Relies on db already being assigned by getByDorrorixId or savePoints.
        long inserted = db.insert("point", null, values);

        return inserted;
    }

    /**
     * Inserts every point inside one transaction. If an exception escapes the loop,
     * setTransactionSuccessful is skipped and endTransaction rolls the batch back. A row that
     * insert rejects returns -1 and does not stop the loop.
     */
    public static void savePoints(List<DorrorixPoint> dorrorixPoints) {
        try{
            if(db == null) {
                db = SugarRecord.getSugarDb().getDB();
            }
            db.beginTransaction();
            for(DorrorixPoint dorrorixPoint : dorrorixPoints) {
                insertDorrorixPoint(dorrorixPoint);
            }
            db.setTransactionSuccessful();
        } finally {
            // Guards the case where getting the handle itself threw, which leaves no transaction
            // to end.
            if(db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    /**
     * Builds a new LatLng from the stored coordinates on each call, with no coordinate transform.
     */
    @Override
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public long getDorrorixId() {
        return dorrorixId;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Copies both coordinates from the LatLng. Altitude and distance are left unchanged.
     */
    public void setLatlng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDorrorixId(long dorrorixId) {
        this.dorrorixId = dorrorixId;
    }

    /**
     * Field order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dorrorixId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.altitude);
        dest.writeDouble(this.distance);
    }
}
