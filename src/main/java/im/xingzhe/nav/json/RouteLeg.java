/*
 * Holds one leg of a route as fastjson reads it, with the snake_case keys start_location and
 * end_location bound by @JSONField, and passes it between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order (distance,
 * duration, start, end, steps) and must be changed together.
 */
package im.xingzhe.nav.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One leg of a planned route: its distance, duration, start and end, and its steps in order.
 */
public class RouteLeg implements Parcelable {
    private RouteStep.IntValuePair distance;
    private RouteStep.IntValuePair duration;
    @JSONField(name = "start_location")
    private RoutePoint startLocation;
    @JSONField(name = "end_location")
    private RoutePoint endLocation;
    private RouteStep[] steps;

    /**
     * Lets fastjson create an empty leg and then fill it through the setters.
     */
    public RouteLeg() {
    }

    public RouteStep.IntValuePair getDistance() {
        return distance;
    }

    public void setDistance(RouteStep.IntValuePair distance) {
        this.distance = distance;
    }

    public RouteStep.IntValuePair getDuration() {
        return duration;
    }

    public void setDuration(RouteStep.IntValuePair duration) {
        this.duration = duration;
    }

    public RoutePoint getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(RoutePoint startLocation) {
        this.startLocation = startLocation;
    }

    public RoutePoint getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(RoutePoint endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Never null: a leg without steps has none.
     */
    public RouteStep[] getSteps() {
        // A missing step array reads as a new empty array, so callers can loop without a null
        // check; the field itself stays null.
        return steps == null ? new RouteStep[0] : steps;
    }

    public void setSteps(RouteStep[] steps) {
        this.steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.distance, flags);
        dest.writeParcelable(this.duration, flags);
        dest.writeParcelable(this.startLocation, flags);
        dest.writeParcelable(this.endLocation, flags);
        // A null step array is written as a null marker and read back as null by createTypedArray.
        dest.writeTypedArray(this.steps, flags);
    }

    protected RouteLeg(Parcel in) {
        // Each readParcelable gets the class loader of the type it expects, so that type's CREATOR
        // can be found.
        this.distance = in.readParcelable(RouteStep.IntValuePair.class.getClassLoader());
        this.duration = in.readParcelable(RouteStep.IntValuePair.class.getClassLoader());
        this.startLocation = in.readParcelable(RoutePoint.class.getClassLoader());
        this.endLocation = in.readParcelable(RoutePoint.class.getClassLoader());
        this.steps = in.createTypedArray(RouteStep.CREATOR);
    }

    public static final Creator<RouteLeg> CREATOR = new Creator<RouteLeg>() {
        @Override
        public RouteLeg createFromParcel(Parcel source) {
            return new RouteLeg(source);
        }

        @Override
        public RouteLeg[] newArray(int size) {
            return new RouteLeg[size];
        }
    };
}
