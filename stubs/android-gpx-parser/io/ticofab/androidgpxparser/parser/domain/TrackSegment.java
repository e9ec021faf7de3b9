/* Stand-in for android-gpx-parser's TrackSegment (io.ticofab.androidgpxparser). */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {
    public final List<TrackPoint> points = new ArrayList<>();

    public List<TrackPoint> getTrackPoints() { return points; }
}
