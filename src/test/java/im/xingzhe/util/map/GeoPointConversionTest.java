/*
 * Checks that an earth (GPS) point on the mainland moves to common map coordinates and that
 * toEarth brings it back. Points outside the shift area, or abroad when conversion is forced, keep
 * their values. The meters helper gives an approximate flat distance that bounds both the shift
 * and the round-trip error.
 */
package im.xingzhe.util.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/** GPS (earth) points shown on the mainland map (common coordinates) and read back from it. */
public class GeoPointConversionTest {

    @Test
    public void mainlandPointsShiftToTheMapAndBack() {
        GeoPoint beijing = GeoPoint.fromEarth(39.9042, 116.4074);

        IGeoPoint common = beijing.toCommon();
        // Beijing must move between 100 m and 1 km. A shift of zero would mean no conversion took
        // place.
        double shift = meters(beijing, common);
        assertTrue("shift " + shift, shift > 100 && shift < 1000);

        IGeoPoint earth = common.toEarth();
        assertTrue("round trip " + meters(beijing, earth), meters(beijing, earth) < 5);
    }

    @Test
    public void taiwanAndAbroadKeepTheirCoordinates() {
        GeoPoint taipei = GeoPoint.fromEarth(25.0330, 121.5654);
        // toCommon returns the very same instance for Taipei, so no copy is made where no shift
        // applies.
        assertSame(taipei, taipei.toCommon());

        GeoPoint paris = GeoPoint.fromEarth(48.8566, 2.3522);
        // With true, a point abroad gets a new instance with unchanged values. That instance
        // already counts as common, so toCommon returns it as is.
        IGeoPoint forced = paris.toCommon(true);
        assertNotSame(paris, forced);
        assertEquals(paris.getLatitude(), forced.getLatitude(), 0);
        assertEquals(paris.getLongitude(), forced.getLongitude(), 0);
        assertSame(forced, forced.toCommon());
    }

    /**
     * Uses an equirectangular approximation with an earth radius of 6371000 m, scaling the
     * longitude difference by the cosine of the first latitude. For example, 0.001 degrees of
     * latitude is 1.745e-5 rad, which gives about 111 m.
     */
    private static double meters(IGeoPoint a, IGeoPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }
}
