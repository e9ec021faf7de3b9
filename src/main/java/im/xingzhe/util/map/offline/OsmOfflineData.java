/*
 * Describes one offline map download: the area, tile type, zoom range, name, time and tile counts.
 * It is stored as a Sugar ORM record and passed between components as a Parcelable. The area's
 * four edges are kept as plain E6 integers so they can be saved and compared. The BoundingBoxE6
 * object is left out of storage and rebuilt from those integers on demand. Equality and hashing
 * cover the name, total count, edges, tile type and zoom range, but not the time, loaded count or
 * database id.
 */
package im.xingzhe.util.map.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import org.osmdroid.util.BoundingBoxE6;

/**
 * Osm 离线地图相关数据，保存OsmDroid下载离地图的各种参数
 */
public class OsmOfflineData extends SugarRecord implements Parcelable {

    private String dataName;        // 下载地图命名
    private long time;              // 下载时间
    private int totalSize;          // 离线地图总数量
    private int loadedSize;         // 已载入的数量
    /**
     * Not persisted, so after a record is loaded from the database this stays null until
     * getBoundingBoxE6 rebuilds it.
     */
    @Ignore
    private BoundingBoxE6 boundingBoxE6;    // 离线的区域设定
    /**
     * Edges are degrees times one million, so 39.5 degrees north is stored as 39500000.
     */
    private int northE6;            // 北
    private int southE6;            // 南
    private int eastE6;             // 东
    private int westE6;             // 西

    private int tileType;           // 图块类型
    private int zoomMin;            // 最小缩放
    private int zoomMax;            // 最大缩放

    /**
     * 构造；
     * @param boundingBoxE6
     * @param tileType
     * @param zoomMin
     * @param zoomMax
     */
    public OsmOfflineData(BoundingBoxE6 boundingBoxE6,
                          int tileType,
                          int zoomMin, int zoomMax) {
        // A null title leaves dataName null, which equals and hashCode treat as a valid value.
        this(boundingBoxE6, tileType, zoomMin, zoomMax, null);

    }

    public OsmOfflineData(BoundingBoxE6 boundingBoxE6,
                          int tileType,
                          int zoomMin, int zoomMax,
                          String title) {
        // Goes through the setter so the four edge fields are filled from the box as well.
        setBoundingBoxE6(boundingBoxE6);
        this.tileType = tileType;
        this.zoomMin = zoomMin;
        this.zoomMax = zoomMax;
        this.dataName = title;
    }

    public BoundingBoxE6 getBoundingBoxE6() {
        if (boundingBoxE6 == null) {
            // Arguments run north, east, south, west, the same order in which the setter reads
            // them.
            boundingBoxE6 = new BoundingBoxE6(northE6, eastE6, southE6, westE6);
        }
        return boundingBoxE6;
    }

    public String getDataName() {
        return dataName;
    }

    public int getLoadedSize() {
        return loadedSize;
    }

    public int getTileType() {
        return tileType;
    }

    public long getTime() {
        return time;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getZoomMax() {
        return zoomMax;
    }

    public int getZoomMin() {
        return zoomMin;
    }

    public void setBoundingBoxE6(BoundingBoxE6 boundingBoxE6) {
        this.boundingBoxE6 = boundingBoxE6;
        // A null box keeps the previous edge values, so getBoundingBoxE6 later rebuilds the old
        // area from them.
        if (boundingBoxE6 != null) {
            northE6 = boundingBoxE6.getLatNorthE6();
            eastE6 = boundingBoxE6.getLonEastE6();
            southE6 = boundingBoxE6.getLatSouthE6();
            westE6 = boundingBoxE6.getLonWestE6();
        }
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setLoadedSize(int loadedSize) {
        this.loadedSize = loadedSize;
    }

    public void setTileType(int tileType) {
        this.tileType = tileType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setZoomMax(int zoomMax) {
        this.zoomMax = zoomMax;
    }

    public void setZoomMin(int zoomMin) {
        this.zoomMin = zoomMin;
    }

    // parcelable

    public OsmOfflineData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because parcels are read
        // back by position.
        dest.writeString(dataName);
        dest.writeLong(time);
        dest.writeInt(totalSize);
        dest.writeInt(loadedSize);
        // The box is written even when it is null, so the reader gets null back and the edge
        // fields still allow a rebuild.
        dest.writeParcelable(boundingBoxE6, flags);
        dest.writeInt(northE6);
        dest.writeInt(eastE6);
        dest.writeInt(southE6);
        dest.writeInt(westE6);
        dest.writeInt(tileType);
        dest.writeInt(zoomMin);
        dest.writeInt(zoomMax);
        // 标记 id 是否存在，读取时据此决定是否读取 id
        dest.writeByte((byte) (id != null ? 1 : 0));
        if (id != null) {
            dest.writeLong(id);
        }
    }

    public static final Parcelable.Creator<OsmOfflineData> CREATOR = new Parcelable.Creator<OsmOfflineData>() {
        @Override
        public OsmOfflineData createFromParcel(Parcel source) {
            return new OsmOfflineData(source);
        }

        @Override
        public OsmOfflineData[] newArray(int size) {
            return new OsmOfflineData[size];
        }
    };

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param in a parcel from which to read this object
     */
    protected OsmOfflineData(Parcel in) {
        dataName = in.readString();
        time = in.readLong();
        totalSize = in.readInt();
        loadedSize = in.readInt();
        // Read with the BoundingBoxE6 class loader so the nested parcelable class can be found.
        boundingBoxE6 = in.readParcelable(BoundingBoxE6.class.getClassLoader());
        northE6 = in.readInt();
        eastE6 = in.readInt();
        southE6 = in.readInt();
        westE6 = in.readInt();

        tileType = in.readInt();
        zoomMin = in.readInt();
        zoomMax = in.readInt();
        // Reads the id only when the flag byte written before it is 1; otherwise id stays null, as
        // for an unsaved record.
        id = in.readByte() != 0 ? in.readLong() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so a subclass instance never equals an OsmOfflineData.
        if (o == null || getClass() != o.getClass()) return false;

        OsmOfflineData data = (OsmOfflineData) o;

        // Two records of the same area whose loadedSize or time differ still compare equal.
        if (totalSize != data.totalSize) return false;
        if (northE6 != data.northE6) return false;
        if (eastE6 != data.eastE6) return false;
        if (southE6 != data.southE6) return false;
        if (westE6 != data.westE6) return false;
        if (tileType != data.tileType) return false;
        if (zoomMin != data.zoomMin) return false;
        if (zoomMax != data.zoomMax) return false;
        return dataName != null ? dataName.equals(data.dataName) : data.dataName == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, and a null name contributes 0 before the 31-based
        // mixing.
        int result = dataName != null ? dataName.hashCode() : 0;
        result = 31 * result + totalSize;
        result = 31 * result + northE6;
        result = 31 * result + eastE6;
        result = 31 * result + southE6;
        result = 31 * result + westE6;
        result = 31 * result + tileType;
        result = 31 * result + zoomMin;
        result = 31 * result + zoomMax;
        return result;
    }
}
