/* Stand-in for android-gpx-parser's Track (io.ticofab.androidgpxparser): recorded segments. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Track {
    public final List<TrackSegment> segments = new ArrayList<>();
    public String name;
    public String desc;

    public List<TrackSegment> getTrackSegments() { return segments; }
    public String getTrackName() { return name; }
    public String getTrackDesc() { return desc; }
}
