/*
 * Wraps one encoded polyline string, which buildRoute produces from common-system points and which
 * fastjson reads and writes as the points property. getPolyPath and getSprintAltitudePoints decode
 * the string again on every call: the first converts each point to earth coordinates, the second
 * keeps the points as decoded. JSONType keeps both derived getters out of JSON, and the Parcel
 * carries only the string.
 */
package im.xingzhe.nav.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.nav.sprint.SprintAltitudePoint;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.map.PolylineCodec;

import java.util.ArrayList;
import java.util.List;

@JSONType(ignores = {"polyPath", "sprintAltitudePoints"})
public class RoutePolyline implements Parcelable {
    private String points;

    public RoutePolyline() {

    }

    public RoutePolyline(String points) {
        this.points = points;
    }

    public String getPoints() {
        return points;
    }

    /**
     * 解码后转换为地球坐标的 path
     * 被 JSONType ignore 掉，不会输出到 JSON 中
     */
    public List<LatLng> getPolyPath() {
        // Yields one earth point per decoded point, in the same order.
        List<LatLng> mapPath = PolylineCodec.decode(points);
        List<LatLng> path = new ArrayList<>(mapPath.size());
        for (LatLng p : mapPath) {
            path.add(CoordinateTransform.common2Earth(p));
        }
        return path;
    }

    public List<SprintAltitudePoint> getSprintAltitudePoints() {
        List<LatLng> mapPath = PolylineCodec.decode(points);
        List<SprintAltitudePoint> list = new ArrayList<>(mapPath.size());
        for (LatLng p : mapPath) {
            // Coordinates stay as decoded rather than converted to earth, and altitude is fixed at
            // 0 since only latitude and longitude are encoded.
            list.add(new SprintAltitudePoint(p.latitude, p.longitude, (short)0));
        }
        return list;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the encoded string is written; both derived point lists are rebuilt from it after
        // unparcelling.
        dest.writeString(this.points);
    }

    protected RoutePolyline(Parcel in) {
        this.points = in.readString();
    }

    public static final Parcelable.Creator<RoutePolyline> CREATOR = new Parcelable.Creator<RoutePolyline>() {
        @Override
        public RoutePolyline createFromParcel(Parcel source) {
            return new RoutePolyline(source);
        }

        @Override
        public RoutePolyline[] newArray(int size) {
            return new RoutePolyline[size];
        }
    };
}
