/*
 * Checks that RoutePolyline decodes encoded polyline strings into SprintAltitudePoint lists. It
 * first decodes a fixed string with known coordinates, then decodes a path encoded by
 * PolylineCodec, so the encoder and decoder must agree to within 1e-9 degrees.
 */
package im.xingzhe.util.map;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.nav.json.RoutePolyline;
import im.xingzhe.nav.sprint.SprintAltitudePoint;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A route step's encoded polyline (the navigation models write and read it) decodes to the points it was made from. */
public class RoutePolylineTest {

    @Test
    public void encodedPathsDecodeToTheirPoints() {
        // The polyline format's own worked example.
        List<SprintAltitudePoint> example = new RoutePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@").getSprintAltitudePoints();
        // The string holds three points, and only the first and last are checked.
        assertEquals(3, example.size());
        assertEquals(38.5, example.get(0).getLatitude(), 1e-9);
        assertEquals(-120.2, example.get(0).getLongitude(), 1e-9);
        assertEquals(43.252, example.get(2).getLatitude(), 1e-9);
        assertEquals(-126.453, example.get(2).getLongitude(), 1e-9);

        // Each coordinate has at most five decimals, the format's precision, so the round trip can
        // match within 1e-9. A sixth decimal would be rounded away.
        List<LatLng> path = Arrays.asList(new LatLng(31.23456, 121.47123), new LatLng(31.2301, 121.46), new LatLng(-33.8688, 151.2093));
        List<SprintAltitudePoint> back = new RoutePolyline(PolylineCodec.encode(path)).getSprintAltitudePoints();
        // back is indexed up to path's size, so decoding fewer points fails with an index error.
        for (int i = 0; i < path.size(); i++) {
            assertEquals(path.get(i).latitude, back.get(i).getLatitude(), 1e-9);
            assertEquals(path.get(i).longitude, back.get(i).getLongitude(), 1e-9);
        }
    }
}
