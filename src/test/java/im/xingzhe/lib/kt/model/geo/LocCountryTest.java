package im.xingzhe.lib.kt.model.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The island rings are closed, so a point at the latitude of their last edge is judged right. */
public class LocCountryTest {

    @Test
    public void pointWestOfHainanAtItsClosingEdgeLatitudeIsNotInChina() {
        // northern Vietnam, at the latitude of Hainan's north-west edge
        assertFalse(LocCountry.isInChina(GeoPoint.fromEarth(20.18, 105.0)));
        // Haikou is still inside
        assertTrue(LocCountry.isInChina(GeoPoint.fromEarth(20.0, 110.3)));
    }

    @Test
    public void pointWestOfHongKongAtItsClosingEdgeLatitudeIsNotInHongKong() {
        // Zhongshan, west across the estuary
        assertFalse(LocCountry.isInHK(GeoPoint.fromEarth(22.45, 113.55)));
        assertTrue(LocCountry.isInHK(GeoPoint.fromEarth(22.3, 114.17)));
    }
}
