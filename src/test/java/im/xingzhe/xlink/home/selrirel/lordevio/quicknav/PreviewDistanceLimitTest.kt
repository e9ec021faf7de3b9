package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Quick navigation previews a route only up to 300 km, measured on the earth coordinates. */
class PreviewDistanceLimitTest {

    private fun point(earthLat: Double, earthLon: Double) =
        QuickNavPoint(name = "p", commonLat = 0.0, commonLon = 0.0, earthLat = earthLat, earthLon = earthLon)

    @Test
    fun greatCircleDistanceDecides() {
        // One degree of latitude is about 111.2 km: 2.6 degrees (289 km) pass, 2.8 (311 km) don't.
        assertFalse(PreviewDistanceLimit.isOverPreviewLimit(point(30.0, 120.0), point(32.6, 120.0)))
        assertTrue(PreviewDistanceLimit.isOverPreviewLimit(point(30.0, 120.0), point(32.8, 120.0)))
        // Longitude shrinks with latitude: 4 degrees east at 60 N are about 222 km.
        assertFalse(PreviewDistanceLimit.isOverPreviewLimit(point(60.0, 10.0), point(60.0, 14.0)))
        assertFalse(PreviewDistanceLimit.isOverPreviewLimit(300_000.0))
    }
}
