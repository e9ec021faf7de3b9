/* Stand-in for android-gpx-parser's Route (io.ticofab.androidgpxparser): an ordered list of points. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Route {
    public final List<RoutePoint> points = new ArrayList<>();
    public String name;
    public String desc;

    public List<RoutePoint> getRoutePoints() { return points; }
    public String getRouteName() { return name; }
    public String getRouteDesc() { return desc; }
}
