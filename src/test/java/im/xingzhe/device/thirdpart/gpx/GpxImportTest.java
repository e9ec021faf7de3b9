/*
 * Parses small GPX documents with androidgpxparser's GPXParser and feeds them to the GPXextKt
 * extensions isValid and getPoints. parse wraps a body in a GPX 1.1 root so each test writes only
 * the elements it is about; TRACK is one track with a two-point segment and a one-point segment.
 */
package im.xingzhe.device.thirdpart.gpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;

/** GPX import: which files count as a route, and which lines of points the preview draws and uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpxImportTest {

    private static Gpx parse(String body) throws Exception {
        String xml = "<?xml version=\"1.0\"?><gpx version=\"1.1\" creator=\"t\">" + body + "</gpx>";
        // The bytes are UTF-8, matching the default encoding of an XML declaration that names
        // none.
        return new GPXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static final String TRACK = "<trk><trkseg><trkpt lat=\"30.0\" lon=\"120.0\"/><trkpt lat=\"30.1\" lon=\"120.1\"/></trkseg>"
            + "<trkseg><trkpt lat=\"31.0\" lon=\"121.0\"/></trkseg></trk>";

    @Test
    public void eachTrackSegmentIsItsOwnLine() throws Exception {
        Gpx gpx = parse(TRACK);
        assertTrue(GPXextKt.isValid(gpx));
        List<List<IGeoPoint>> lines = GPXextKt.getPoints(gpx);
        // Two segments give two lines, not one line of three points.
        assertEquals(2, lines.size());
        assertEquals(2, lines.get(0).size());
        assertEquals(30.1, lines.get(0).get(1).getLatitude(), 1e-9);
        // The second line starts at the second segment's only point, lon 121.0.
        assertEquals(121.0, lines.get(1).get(0).getLongitude(), 1e-9);
    }

    @Test
    public void routesWinOverTracksAndWayPointsAloneAreNoRoute() throws Exception {
        Gpx both = parse("<rte><rtept lat=\"40.0\" lon=\"116.0\"/></rte>" + TRACK);
        List<List<IGeoPoint>> lines = GPXextKt.getPoints(both);
        // With a route present the track is ignored: one line, starting at the route's point at
        // lat 40.0.
        assertEquals(1, lines.size());
        assertEquals(40.0, lines.get(0).get(0).getLatitude(), 1e-9);

        Gpx wayPointsOnly = parse("<wpt lat=\"40.0\" lon=\"116.0\"><name>a</name></wpt>");
        // A file with waypoints only is not a route and yields no lines at all.
        assertFalse(GPXextKt.isValid(wayPointsOnly));
        assertTrue(GPXextKt.getPoints(wayPointsOnly).isEmpty());
    }
}
