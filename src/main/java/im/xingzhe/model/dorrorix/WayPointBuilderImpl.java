/*
 * Mutable builder that gathers coordinates, text fields, tag, status and route role, then hands
 * itself to WayPointImpl. The package-private copy constructor seeds it from an existing WayPoint
 * for edited copies. Setters return this so calls chain, and build() may be called repeatedly on
 * the same state.
 */
package im.xingzhe.model.dorrorix;

public class WayPointBuilderImpl implements WayPointBuilder {
    double lng;
    double lat;
    String image;
    String title;
    String address;
    String content;

    Object tag;
    /**
     * -1 marks an unset point type; build() rejects it, so a point type must be set before
     * building.
     */
    int type = -1;
    int wayPointType;
    int status;
    int index;

    public WayPointBuilderImpl() {

    }

    /**
     * Reads every getter of the given point; index is not among the copied values and keeps its
     * default 0.
     */
    WayPointBuilderImpl(WayPoint wayPoint) {
        this.type = wayPoint.getType();
        this.lat = wayPoint.getLatitude();
        this.lng = wayPoint.getLongitude();
        this.address = wayPoint.getAddress();
        this.title = wayPoint.getTitle();
        this.content = wayPoint.getContent();
        this.image = wayPoint.getImage();
        this.wayPointType = wayPoint.getWayPointType();
        this.status = wayPoint.getStatus();
        this.tag = wayPoint.getTag();
    }

    @Override
    public WayPointBuilder address(String address) {
         this.address = address;
        return this;
    }

    @Override
    public WayPoint build() {
        // For example, new WayPointBuilderImpl().lat(30).lng(120).build() throws here because
        // type() was never called.
        if(type == -1) {
            throw new IllegalStateException("Illegal point type.");
        }
        // Fields are package-private so WayPointImpl, in the same package, can read them from this
        // builder.
        return new WayPointImpl(this);
    }

    @Override
    public WayPointBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public WayPointBuilder image(String image) {
        this.image = image;
        return this;
    }

    @Override
    public WayPointBuilder lat(double lat) {
        this.lat = lat;
        return this;
    }

    @Override
    public WayPointBuilder lng(double lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public WayPointBuilder status(int status) {
        this.status = status;
        return this;
    }

    @Override
    public WayPointBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public WayPointBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the IGeoPoint type that build() checks, not the route role set by wayPointType().
     */
    @Override
    public WayPointBuilder type(int pointType) {
        this.type = pointType;
        return this;
    }

    @Override
    public WayPointBuilder wayPointType(int type) {
        this.wayPointType = type;
        return this;
    }

}
