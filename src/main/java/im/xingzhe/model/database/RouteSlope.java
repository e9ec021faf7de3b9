/*
 * Describes one climb section of a route, stored in the route_slope table and read from JSON
 * through fastjson field names. It is passed between components as a Parcelable. Each section
 * records where it sits along the route by point index, sampled index, distance and altitude. It
 * also holds its grades, its elevation gain and a category score that getLevel turns into a label.
 * routeId and estimatedTime are excluded from JSON, so callers set them after parsing.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table(name = "route_slope")
public class RouteSlope extends SugarRecord implements Parcelable {

    /**
     * Excluded from JSON in both directions; links the slope row to its route.
     */
    @JSONField(deserialize = false, serialize = false)
    private long routeId;

    /**
     * The JSON key index maps to num.
     */
    @JSONField(name = "index")
    private int num;
    // 运动方式
    @JSONField(name = "sporttype")
    private int sportType;
    // 坡度类型
    @JSONField(name = "category")
    private int category;
    // 最大坡度值
    @JSONField(name = "maxgrade")
    private float maxGrade;
    // 平均坡度值
    @JSONField(name = "avggrade")
    private float avgGrade;
    // 这一段的距离
    @JSONField(name = "distance")
    private float distance;
    // 这一段的距离(3D)
    @JSONField(name = "distance3d")
    private float distance3D;
    // 爬升高度
    @JSONField(name = "elevationgain")
    private float elevationGain;
    // 后台数据中的Index
    @JSONField(name = "startindex")
    private int startIndex;
    /**
     * End of the range that startIndex opens, in the same index space.
     */
    @JSONField(name = "endindex")
    private int endIndex;
    // 采样后的起始序号
    @JSONField(name = "sample_start_index")
    private int sampleStartIndex;
    /**
     * End of the sampled range that sampleStartIndex opens.
     */
    @JSONField(name = "sample_end_index")
    private int sampleEndIndex;
    // 总距离
    @JSONField(name = "startdis")
    private float startDist;
    /**
     * Cumulative distance where the section ends, paired with startDist.
     */
    @JSONField(name = "enddis")
    private float endDist;
    // 海拔
    @JSONField(name = "startaltitude")
    private float startAltitude;
    /**
     * Altitude at the section end, paired with startAltitude.
     */
    @JSONField(name = "endaltitude")
    private float endAltitude;
    // 预估时间
    @JSONField(deserialize = false, serialize = false)
    private long estimatedTime;

    @Override
    public int describeContents() {
        return 0;
    }

    public float getAvgGrade() {
        return avgGrade;
    }

    public int getCategory() {
        return category;
    }

    public float getDistance() {
        return distance;
    }

    public float getDistance3D() {
        return distance3D;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public float getEndAltitude() {
        return endAltitude;
    }

    public float getEndDist() {
        return endDist;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public long getEstimatedTime() {
        return estimatedTime;
    }

    /**
     * Maps the category score to a label by testing thresholds from the top down, so the first
     * bound reached wins. 80000 and above gives HC, 64000 gives 1, 32000 gives 2, 16000 gives 3
     * and 8000 gives 4. Anything lower, including zero or negative, gives Na. For example, 40000
     * fails the 80000 and 64000 tests and passes 32000, giving 2.
     */
    public String getLevel() {
        String result;
        if (category >= 80000) {
            result = "HC";
        } else if (category >= 64000) {
            result = "1";
        } else if (category >= 32000) {
            result = "2";
        } else if (category >= 16000) {
            result = "3";
        } else if (category >= 8000) {
            result = "4";
        } else {
            result = "Na";
        }
        return result;
    }

    public float getMaxGrade() {
        return maxGrade;
    }

    public int getNum() {
        return num;
    }

    public long getRouteId() {
        return routeId;
    }

    public int getSampleEndIndex() {
        return sampleEndIndex;
    }

    public int getSampleStartIndex() {
        return sampleStartIndex;
    }

    public int getSportType() {
        return sportType;
    }

    public float getStartAltitude() {
        return startAltitude;
    }

    public float getStartDist() {
        return startDist;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setAvgGrade(float avgGrade) {
        this.avgGrade = avgGrade;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistance3D(float distance3D) {
        this.distance3D = distance3D;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setEndAltitude(float endAltitude) {
        this.endAltitude = endAltitude;
    }

    public void setEndDist(float endDist) {
        this.endDist = endDist;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEstimatedTime(long estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setMaxGrade(float maxGrade) {
        this.maxGrade = maxGrade;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setSampleEndIndex(int sampleEndIndex) {
        this.sampleEndIndex = sampleEndIndex;
    }

    public void setSampleStartIndex(int sampleStartIndex) {
        this.sampleStartIndex = sampleStartIndex;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartAltitude(float startAltitude) {
        this.startAltitude = startAltitude;
    }

    public void setStartDist(float startDist) {
        this.startDist = startDist;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Writes every field, including the JSON-excluded routeId and estimatedTime. The Parcel
     * constructor reads them back in this same sequence, so the two methods must be changed
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.routeId);
        dest.writeInt(this.num);
        dest.writeInt(this.sportType);
        dest.writeInt(this.category);
        dest.writeFloat(this.maxGrade);
        dest.writeFloat(this.avgGrade);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.distance3D);
        dest.writeFloat(this.elevationGain);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeInt(this.sampleStartIndex);
        dest.writeInt(this.sampleEndIndex);
        dest.writeFloat(this.startDist);
        dest.writeFloat(this.endDist);
        dest.writeFloat(this.startAltitude);
        dest.writeFloat(this.endAltitude);
        dest.writeLong(this.estimatedTime);
    }

    /**
     * Empty constructor for frameworks that create instances reflectively, such as the ORM.
     */
    public RouteSlope() {
    }

    protected RouteSlope(Parcel in) {
        this.routeId = in.readLong();
        this.num = in.readInt();
        this.sportType = in.readInt();
        this.category = in.readInt();
        this.maxGrade = in.readFloat();
        this.avgGrade = in.readFloat();
        this.distance = in.readFloat();
        this.distance3D = in.readFloat();
        this.elevationGain = in.readFloat();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.sampleStartIndex = in.readInt();
        this.sampleEndIndex = in.readInt();
        this.startDist = in.readFloat();
        this.endDist = in.readFloat();
        this.startAltitude = in.readFloat();
        this.endAltitude = in.readFloat();
        this.estimatedTime = in.readLong();
    }

    /**
     * Parcelable factory that rebuilds slopes through the Parcel constructor.
     */
    public static final Creator<RouteSlope> CREATOR = new Creator<RouteSlope>() {
        @Override
        public RouteSlope createFromParcel(Parcel source) {
            return new RouteSlope(source);
        }

        @Override
        public RouteSlope[] newArray(int size) {
            return new RouteSlope[size];
        }
    };
}
