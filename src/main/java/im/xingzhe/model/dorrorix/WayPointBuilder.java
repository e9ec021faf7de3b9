package im.xingzhe.model.dorrorix;

/**
 * Builds a WayPoint: its coordinates (lat, lng) and their coordinate system (type, as IGeoPoint's),
 * texts, picture, kind of way point, selection status and a tag; build needs the type.
 */
public interface WayPointBuilder {

    WayPointBuilder address(String address);

    WayPoint build();

    WayPointBuilder content(String content);

    WayPointBuilder image(String image);

    WayPointBuilder lat(double lat);

    WayPointBuilder lng(double lng);

    WayPointBuilder status(int status);

    WayPointBuilder tag(Object tag);

    WayPointBuilder title(String title);

    WayPointBuilder type(int pointType);

    WayPointBuilder wayPointType(int type);
}
