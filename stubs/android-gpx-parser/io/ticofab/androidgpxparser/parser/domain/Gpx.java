/* Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which no registry here serves: the
 * parsed contents of a GPX file, its points, routes and tracks as the app reads them. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Gpx {
    final Metadata metadata = new Metadata();
    final List<WayPoint> wayPoints = new ArrayList<>();
    final List<Route> routes = new ArrayList<>();
    final List<Track> tracks = new ArrayList<>();
    String version;
    String creator;

    public Metadata getMetadata() { return metadata; }
    public List<WayPoint> getWayPoints() { return wayPoints; }
    public List<Route> getRoutes() { return routes; }
    public List<Track> getTracks() { return tracks; }
    public String getVersion() { return version; }
    public String getCreator() { return creator; }
}
