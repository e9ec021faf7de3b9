/*
 * Holds one navigation step read from JSON by fastjson, whose JSON keys such as start_location and
 * html_instructions map onto fields here. Besides the parsed values it keeps polyPath, a decoded
 * list of points built on first need from the polyline and then reused. calMinDistance and
 * getDistance both go through getPolyPath, so whichever runs first builds that list. The step can
 * also be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package im.xingzhe.nav.json;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.map.PolylineCodec;
import im.xingzhe.util.map.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson leaves startInstruction and endInstruction out of JSON reading and writing, so they are
 * filled only through their setters and carried across Parcel.
 */
@JSONType(ignores = {"startInstruction", "endInstruction"})
public class RouteStep implements Parcelable {

    // Fixed maneuver names; JSON parsing and setManeuver store any string in maneuver without
    // checking it against these.
    public static final String MANEUVER_STRAIGHT        = "straight";
    public static final String MANEUVER_LEFT            = "turn-left";
    public static final String MANEUVER_RIGHT           = "turn-right";
    public static final String MANEUVER_UTURN_LEFT      = "uturn-left";
    public static final String MANEUVER_UTURN_RIGHT     = "uturn-right";

    public static final String MANEUVER_SHARP_LEFT      = "turn-sharp-left";
    public static final String MANEUVER_SHARP_RIGHT     = "turn-sharp-right";
    public static final String MANEUVER_SLIGHT_LEFT     = "turn-slight-left";
    public static final String MANEUVER_SLIGHT_RIGHT    = "turn-slight-right";
    public static final String MANEUVER_MERGE           = "merge";
    public static final String MANEUVER_ROUNDABOUT_LEFT = "roundabout-left";
    public static final String MANEUVER_ROUNDABOUT_RIGHT= "roundabout-right";
    public static final String MANEUVER_RAMP_LEFT       = "ramp-left";
    public static final String MANEUVER_RAMP_RIGHT      = "ramp-right";
    public static final String MANEUVER_FORK_LEFT       = "fork-left";
    public static final String MANEUVER_FORK_RIGHT      = "fork-right";



    // Each holds a number with its display text, read from the JSON distance and duration objects;
    // distance can also be filled later by getDistance.
    private IntValuePair distance;
    private IntValuePair duration;
    @JSONField(name = "start_location")
    private RoutePoint startLoc;
    @JSONField(name = "end_location")
    private RoutePoint endLoc;
    @JSONField(name = "html_instructions")
    private String htmlInstruction;
    private RoutePolyline polyline;
    // Never written to JSON. It is built once from polyline by getPolyPath and then reused, or set
    // directly with setPolyPath.
    @JSONField(serialize = false)
    private List<LatLng> polyPath;
    @JSONField(name = "travel_mode")
    private String travelModel;
    private String maneuver;

    private String startInstruction;
    private String endInstruction;


    // Returns the smallest distance from point to this step's path. An empty path gives
    // Integer.MAX_VALUE and a single point gives the point-to-point distance. Otherwise it takes
    // the minimum over each consecutive pair treated as a segment. Each kept result is cut to int
    // by the cast, so 12.9 becomes 12.
    public int calMinDistance(LatLng point){
        // Called for its side effect of building polyPath, which the lines below read directly.
        getPolyPath();
        if (polyPath.isEmpty()){
            return Integer.MAX_VALUE;
        }
        if (polyPath.size() == 1){
            return (int)DistanceUtil.computeDistanceBetween(point, polyPath.get(0));
        }
        int dist = Integer.MAX_VALUE;
        // With points A, B, C the loop checks segments A-B and B-C; since dist starts at
        // Integer.MAX_VALUE, any smaller segment distance replaces it.
        for (int i = 1; i < polyPath.size(); i ++){
            double d = PolylineCodec.distanceToLine(point,
                    new LatLng(polyPath.get(i - 1).latitude, polyPath.get(i - 1).longitude),
                    new LatLng(polyPath.get(i).latitude, polyPath.get(i).longitude));
            if (d < dist){
                dist = (int)d;
            }
        }
        return dist;
    }

    public RouteStep(){

    }

    // Lazily fills in a distance when none was parsed or set, then caches it. It builds the path
    // through getPolyPath() first, so a step without a polyline caches value 0.
    @NonNull
    public IntValuePair getDistance() {
        if (distance == null) {
            distance = new IntValuePair();
            if (getPolyPath() != null){
                double dis = 0;
                for (int i = 1; i < polyPath.size(); i++) {
                    dis += DistanceUtil.computeDistanceBetween(polyPath.get(i - 1), polyPath.get(i));
                }
                // The total is rounded to a whole number before the text is chosen. Above 1000 the
                // text uses integer division, so 2500 gives "2 kilometre" while exactly 1000 stays
                // "1000  meter".
                int distance = (int)Math.round(dis);
                String dText = distance>1000?(distance/1000)+" kilometre":distance+"  meter";
                this.distance.setValue(distance);
                this.distance.setText(dText);
            }
        }
        return distance;
    }

    public IntValuePair getDuration() {
        return duration;
    }

    public String getEndInstruction() {
        return endInstruction;
    }

    public RoutePoint getEndLoc() {
        return endLoc;
    }

    public String getHtmlInstruction() {
        return htmlInstruction;
    }

    public String getManeuver() {
        return maneuver;
    }

    // Builds polyPath once: an empty list when there is no polyline, otherwise the list from
    // polyline.getPolyPath(). After setPolyPath(null), the next call rebuilds it.
    public List<LatLng> getPolyPath() {
        if (polyPath == null){
            if (polyline == null){
                polyPath = new ArrayList<>(0);
            } else {
                polyPath = polyline.getPolyPath();
            }
        }
        return polyPath;
    }

    public RoutePolyline getPolyline() {
        return polyline;
    }

    public String getStartInstruction() {
        return startInstruction;
    }

    public RoutePoint getStartLoc() {
        return startLoc;
    }

    public String getTravelModel() {
        return travelModel;
    }

    public void setDistance(IntValuePair distance) {
        this.distance = distance;
    }

    public void setDuration(IntValuePair duration) {
        this.duration = duration;
    }

    public void setEndInstruction(String endInstruction) {
        this.endInstruction = endInstruction;
    }

    public void setEndLoc(RoutePoint endLoc) {
        this.endLoc = endLoc;
    }

    public void setHtmlInstruction(String htmlInstruction) {
        this.htmlInstruction = htmlInstruction;
    }

    public void setManeuver(String maneuver) {
        this.maneuver = maneuver;
    }

    // Replaces the cached path; calMinDistance and a getDistance that has not yet cached a value
    // will use this list instead of the polyline.
    public void setPolyPath(List<LatLng> polyPath) {
        this.polyPath = polyPath;
    }

    public void setPolyline(RoutePolyline polyline) {
        this.polyline = polyline;
    }

    public void setStartInstruction(String startInstruction) {
        this.startInstruction = startInstruction;
    }

    public void setStartLoc(RoutePoint startLoc) {
        this.startLoc = startLoc;
    }

    public void setTravelModel(String travelModel) {
        this.travelModel = travelModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Field order here must match the Parcel constructor exactly, since Parcel reads values back
    // by position; a new field must be added at the same place in both.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.distance, flags);
        dest.writeParcelable(this.duration, flags);
        dest.writeParcelable(this.startLoc, flags);
        dest.writeParcelable(this.endLoc, flags);
        dest.writeString(this.htmlInstruction);
        dest.writeParcelable(this.polyline, flags);
        // writeTypedList records a null list as absent and createTypedArrayList then returns null.
        // A null polyPath therefore comes back null and is rebuilt later by getPolyPath.
        dest.writeTypedList(this.polyPath);
        dest.writeString(this.travelModel);
        dest.writeString(this.maneuver);
        dest.writeString(this.startInstruction);
        dest.writeString(this.endInstruction);
    }

    protected RouteStep(Parcel in) {
        this.distance = in.readParcelable(IntValuePair.class.getClassLoader());
        this.duration = in.readParcelable(IntValuePair.class.getClassLoader());
        this.startLoc = in.readParcelable(RoutePoint.class.getClassLoader());
        this.endLoc = in.readParcelable(RoutePoint.class.getClassLoader());
        this.htmlInstruction = in.readString();
        this.polyline = in.readParcelable(RoutePolyline.class.getClassLoader());
        this.polyPath = in.createTypedArrayList(LatLng.CREATOR);
        this.travelModel = in.readString();
        this.maneuver = in.readString();
        this.startInstruction = in.readString();
        this.endInstruction = in.readString();
    }

    public static final Creator<RouteStep> CREATOR = new Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel source) {
            return new RouteStep(source);
        }

        @Override
        public RouteStep[] newArray(int size) {
            return new RouteStep[size];
        }
    };

    // A number with its display text, such as a distance value of 2500 and the text shown for it;
    // Parcel order is value, then text.
    public static class IntValuePair implements Parcelable{
        int value;
        String text;

        public IntValuePair() {
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
            dest.writeString(this.text);
        }

        public IntValuePair(int value, String text) {
            this.value = value;
            this.text = text;
        }

        protected IntValuePair(Parcel in) {
            this.value = in.readInt();
            this.text = in.readString();
        }

        public static final Creator<IntValuePair> CREATOR = new Creator<IntValuePair>() {
            @Override
            public IntValuePair createFromParcel(Parcel source) {
                return new IntValuePair(source);
            }

            @Override
            public IntValuePair[] newArray(int size) {
                return new IntValuePair[size];
            }
        };
    }
}
