package im.xingzhe.nav.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Route implements Parcelable {
    /**
     * Codes returned by parseManeuverType; 0 also stands for a null or unrecognised maneuver.
     */
    public static final int TURN_TYPE_NONE = 0;
    public static final int TURN_TYPE_SLIGHT_LEFT = 1;
    public static final int TURN_TYPE_LEFT = 2;
    public static final int TURN_TYPE_SHARP_LEFT = 3;
    public static final int TURN_TYPE_SLIGHT_RIGHT = 4;
    public static final int TURN_TYPE_RIGHT = 5;
    public static final int TURN_TYPE_SHARP_RIGHT = 6;
    public static final int TURN_TYPE_RAMP_LEFT = 7;
    public static final int TURN_TYPE_RAMP_RIGHT = 8;
    public static final int TURN_TYPE_MERGE = 9;
    public static final int TURN_TYPE_STRAIGHT = 10;
    public static final int TURN_TYPE_UTURN_LEFT = 11;
    public static final int TURN_TYPE_UTURN_RIGHT = 12;
    public static final int TURN_TYPE_ROUNDABOUT_LEFT = 13;
    public static final int TURN_TYPE_ROUNDABOUT_RIGHT = 14;
    public static final int TURN_TYPE_FORK_LEFT = 15;
    public static final int TURN_TYPE_FORK_RIGHT = 16;

    /**
     * 将转向字符串转换为转向类型
     */
    public static int parseManeuverType(String maneuver) {
        // Null and any string not listed below give TURN_TYPE_NONE; matching is exact and
        // case-sensitive, so "Turn-Left" also gives 0.
        if (maneuver == null) {
            return 0;
        }
        int turnType = 0;
        switch (maneuver) {
            case "turn-slight-left":
                turnType = TURN_TYPE_SLIGHT_LEFT;
                break;
            case "turn-left":
                turnType = TURN_TYPE_LEFT;
                break;
            case "turn-sharp-left":
                turnType = TURN_TYPE_SHARP_LEFT;
                break;
            case "turn-slight-right":
                turnType = TURN_TYPE_SLIGHT_RIGHT;
                break;
            case "turn-right":
                turnType = TURN_TYPE_RIGHT;
                break;
            case "turn-sharp-right":
                turnType = TURN_TYPE_SHARP_RIGHT;
                break;
            case "ramp-left":
                turnType = TURN_TYPE_RAMP_LEFT;
                break;
            case "ramp-right":
                turnType = TURN_TYPE_RAMP_RIGHT;
                break;
            case "merge":
                turnType = TURN_TYPE_MERGE;
                break;
            case "straight":
                turnType = TURN_TYPE_STRAIGHT;
                break;
            case "uturn-left":
                turnType = TURN_TYPE_UTURN_LEFT;
                break;
            case "uturn-right":
                turnType = TURN_TYPE_UTURN_RIGHT;
                break;
            case "roundabout-left":
                turnType = TURN_TYPE_ROUNDABOUT_LEFT;
                break;
            case "roundabout-right":
                turnType = TURN_TYPE_ROUNDABOUT_RIGHT;
                break;
            case "fork-left":
                turnType = TURN_TYPE_FORK_LEFT;
                break;
            case "fork-right":
                turnType = TURN_TYPE_FORK_RIGHT;
                break;
        }
        return turnType;
    }

    /**
     * The Parcel stores the constant's ordinal, so reordering these constants changes how written
     * values read back.
     */
    public enum PlanSource {
        Google, Baidu
    };
    /**
     * Stays Google unless JSON or setPlanSource supplies another value.
     */
    private PlanSource planSource = PlanSource.Google;

    private Bounds bounds;
    private String copyrights;
    /**
     * The JSON keys are snake case, mapped onto the camel-case fields by JSONField.
     */
    @JSONField(name = "overview_path")
    private RoutePoint[] overviewPath;
    @JSONField(name = "overview_polyline")
    private RoutePolyline overviewPolyline;
    private String summary;
    private String[] warnings;
    private RouteLeg[] legs;

    /**
     * Derived from legs, so it is left out of JSON output, though it still travels in the Parcel.
     */
    @JSONField(serialize = false)
    private List<RouteStep> allSteps;

    public Route() {

    }

    /**
     * Builds the list on the first call by appending each leg's steps in leg order, then returns
     * that same list; a later setLegs does not rebuild it. Example: legs with 2 and 3 steps give a
     * list of 5.
     */
    public List<RouteStep> getAllSteps() {
        if (allSteps == null) {
            // legs must be set before the first call; a zero-length array gives an empty list.
            if (legs.length == 0) {
                allSteps = new ArrayList<>(0);
            } else {
                allSteps = new ArrayList<>();
                for (RouteLeg leg : legs) {
                    allSteps.addAll(Arrays.asList(leg.getSteps()));
                }
            }
        }
        return allSteps;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public String getCopyrights() {
        return copyrights;
    }

    public RouteLeg[] getLegs() {
        return legs;
    }

    public RoutePoint[] getOverviewPath() {
        return overviewPath;
    }

    public RoutePolyline getOverviewPolyline() {
        return overviewPolyline;
    }

    public PlanSource getPlanSource() {
        return planSource;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getWarnings() {
        return warnings;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public void setCopyrights(String copyrights) {
        this.copyrights = copyrights;
    }

    public void setLegs(RouteLeg[] legs) {
        this.legs = legs;
    }

    public void setOverviewPath(RoutePoint[] overviewPath) {
        this.overviewPath = overviewPath;
    }

    public void setOverviewPolyline(RoutePolyline overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public void setPlanSource(PlanSource planSource) {
        this.planSource = planSource;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWarnings(String[] warnings) {
        this.warnings = warnings;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("route[").append(summary).append("  path = ")
                .append(overviewPolyline == null ? "null" : overviewPolyline.getPoints())
                .append(" legs = ")
                .append(legs != null ? legs.length : "null")
                .append(" - ")
                .append(copyrights).append("]");
        return builder.toString();
    }

    /**
     * 路线边界范围
     */
    public static class Bounds implements Parcelable {
        /**
         * The lower-case and camel-case corner fields are independent; each getter and setter
         * reads or writes only its own field.
         */
        RoutePoint northeast;
        RoutePoint southwest;
        RoutePoint northEast;
        RoutePoint southWest;

        public Bounds() {

        }

        public RoutePoint getNortheast() {
            return northeast;
        }

        public void setNortheast(RoutePoint northeast) {
            this.northeast = northeast;
        }

        public RoutePoint getNorthEast() {
            return northEast;
        }

        public void setNorthEast(RoutePoint northEast) {
            this.northEast = northEast;
        }

        public RoutePoint getSouthwest() {
            return southwest;
        }

        public void setSouthwest(RoutePoint southwest) {
            this.southwest = southwest;
        }

        public RoutePoint getSouthWest() {
            return southWest;
        }

        public void setSouthWest(RoutePoint southWest) {
            this.southWest = southWest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order northEast, southWest, northeast, southwest must match the Parcel
            // constructor below.
            dest.writeParcelable(this.northEast, flags);
            dest.writeParcelable(this.southWest, flags);
            dest.writeParcelable(this.northeast, flags);
            dest.writeParcelable(this.southwest, flags);
        }

        protected Bounds(Parcel in) {
            this.northEast = in.readParcelable(RoutePoint.class.getClassLoader());
            this.southWest = in.readParcelable(RoutePoint.class.getClassLoader());
            this.northeast = in.readParcelable(RoutePoint.class.getClassLoader());
            this.southwest = in.readParcelable(RoutePoint.class.getClassLoader());
        }

        public static final Parcelable.Creator<Bounds> CREATOR = new Parcelable.Creator<Bounds>() {
            @Override
            public Bounds createFromParcel(Parcel source) {
                return new Bounds(source);
            }

            @Override
            public Bounds[] newArray(int size) {
                return new Bounds[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field's position here is its read position in Route(Parcel), so any added field
        // must go at the same place in both.
        dest.writeParcelable(this.bounds, flags);
        dest.writeString(this.copyrights);
        dest.writeTypedArray(this.overviewPath, flags);
        dest.writeParcelable(this.overviewPolyline, flags);
        dest.writeString(this.summary);
        dest.writeStringArray(this.warnings);
        dest.writeTypedArray(this.legs, flags);
        // allSteps is still null if getAllSteps was never called; writeTypedList records that,
        // createTypedArrayList reads it back as null, and the list is then built lazily on first
        // use.
        dest.writeTypedList(this.allSteps);
        // -1 marks a null planSource; otherwise the ordinal is written.
        dest.writeInt(this.planSource == null ? -1 : this.planSource.ordinal());
    }

    protected Route(Parcel in) {
        this.bounds = in.readParcelable(Bounds.class.getClassLoader());
        this.copyrights = in.readString();
        this.overviewPath = in.createTypedArray(RoutePoint.CREATOR);
        this.overviewPolyline = in.readParcelable(RoutePolyline.class.getClassLoader());
        this.summary = in.readString();
        this.warnings = in.createStringArray();
        this.legs = in.createTypedArray(RouteLeg.CREATOR);
        this.allSteps = in.createTypedArrayList(RouteStep.CREATOR);
        int tmpPlanSource = in.readInt();
        // The ordinal is mapped back by position in values(), so both sides need the same constant
        // order.
        this.planSource = tmpPlanSource == -1 ? null : PlanSource.values()[tmpPlanSource];
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
