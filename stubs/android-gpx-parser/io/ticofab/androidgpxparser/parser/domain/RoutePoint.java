/* Stand-in for android-gpx-parser's RoutePoint (io.ticofab.androidgpxparser). */
package io.ticofab.androidgpxparser.parser.domain;

public class RoutePoint extends Point {
    public RoutePoint(Double latitude, Double longitude) {
        super(latitude, longitude);
    }
}
