/*
 * Holds a fixed position, texts and kind for one route point, plus a mutable altitude, status and
 * tag. Points come from WayPointBuilderImpl, and newBuilder goes the other way so that a point can
 * be rebuilt with changes. The to* methods share convert, which returns this point or builds a
 * converted copy through the builder. convert then sets altitude directly, because the constructor
 * takes none from the builder. The Parcel form writes every field except the tag, and CREATOR
 * rebuilds the point through the builder in the same order.
 */
package im.xingzhe.model.dorrorix;

import android.os.Parcel;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/**
 * A point of a route being made (start, end, a way point or a checkpoint), as WayPointBuilderImpl
 * builds it. Its status and tag change as the user edits the route; a conversion to another
 * coordinate system gives a new point.
 */
public class WayPointImpl implements WayPoint {

    private final int type;
    private final double latitude;
    private final double longitude;
    /**
     * Not final and not taken from the builder: it starts at 0 and is set later by setAltitude,
     * convert or CREATOR.
     */
    private double altitude;
    private final String image;
    private final String title;
    private final String address;
    private final String content;
    private final int wayPointType;
    private int status;
    private Object tag;

    /**
     * Package-private, so code outside this package gets points only through a builder.
     */
    WayPointImpl(WayPointBuilderImpl builder) {
        this.type = builder.type;
        this.latitude = builder.lat;
        this.longitude = builder.lng;
        this.image = builder.image;
        this.title = builder.title;
        this.address = builder.address;
        this.content = builder.content;
        this.wayPointType = builder.wayPointType;
        this.status = builder.status;
        this.tag = builder.tag;
    }

    @Override
    public WayPointBuilder newBuilder() {
        // convert depends on this builder carrying every field apart from the type and coordinates
        // it overrides.
        return new WayPointBuilderImpl(this).image(image);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getWayPointType() {
        return wayPointType;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public IGeoPoint toEarth() {
        return toEarth(false);
    }

    @Override
    public IGeoPoint toCommon() {
        return toCommon(false);
    }

    @Override
    public IGeoPoint toEarth(boolean copy) {
        return convert(0, copy);
    }

    @Override
    public IGeoPoint toCommon(boolean copy) {
        return convert(1, copy);
    }

    @Override
    public IGeoPoint toBaidu(boolean copy) {
        return convert(2, copy);
    }

    @Override
    public IGeoPoint toType(int type) {
        return convert(type, false);
    }

    /**
     * This point when it already is in the target system (unless copy asks for a new one), else a
     * copy at the converted coordinates.
     */
    private IGeoPoint convert(int targetType, boolean copy) {
        // For example, a type 1 point asked for toCommon() returns itself, so a later setStatus or
        // setTag also changes the caller's point. With copy true, a new point is built even when
        // the types match.
        if (targetType == type && !copy) {
            return this;
        }
        IGeoPoint converted = new GeoPoint(type, latitude, longitude).toType(targetType);
        WayPointImpl point = (WayPointImpl) newBuilder()
                .type(targetType)
                .lat(converted.getLatitude())
                .lng(converted.getLongitude())
                .build();
        // The status and tag come through the builder, but altitude has to be copied after build.
        point.altitude = altitude;
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The tag, an object of the screen that holds the point, is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is read back in the same order in CREATOR; altitude sits between the
        // coordinates and the strings.
        dest.writeInt(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(content);
        dest.writeInt(wayPointType);
        dest.writeInt(status);
    }

    public static final Creator<WayPointImpl> CREATOR = new Creator<WayPointImpl>() {
        @Override
        public WayPointImpl createFromParcel(Parcel source) {
            WayPointBuilderImpl builder = new WayPointBuilderImpl();
            builder.type(source.readInt())
                    .lat(source.readDouble())
                    .lng(source.readDouble());
            // Altitude is read at its written position but held aside, because the builder path
            // does not carry it. The tag, never written, is left as the new builder has it.
            double altitude = source.readDouble();
            builder.image(source.readString())
                    .title(source.readString())
                    .address(source.readString())
                    .content(source.readString())
                    .wayPointType(source.readInt())
                    .status(source.readInt());
            WayPointImpl point = new WayPointImpl(builder);
            point.altitude = altitude;
            return point;
        }

        @Override
        public WayPointImpl[] newArray(int size) {
            return new WayPointImpl[size];
        }
    };
}
