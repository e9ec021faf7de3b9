/*
 * Tests the route slope analysis on synthetic altitude profiles. They check how localTerrain
 * shares distance among terrain categories, its uphill fraction and grade bar coverage. They also
 * check that a NaN elevation splits the profile into separately analysed laps, and that too-short
 * or mismatched inputs give no distribution. The remaining tests cover Gson parsing of a server
 * response missing optional keys and fed to fromServer, and the grade thresholds and code parsing
 * of SlopeTerrainCategory.
 */
package im.xingzhe.lordevio.detail.analysis

import com.google.gson.Gson
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The route detail's local slope analysis of an altitude profile (RouteSlopeAnalysis.localTerrain). */
class RouteSlopeAnalysisTest {

    /**
     * Returns the distance of the bucket with the given category. first() throws if no such bucket
     * exists, so a missing category fails the test.
     */
    private fun share(distribution: SlopeDistribution, category: SlopeTerrainCategory) =
        distribution.buckets.first { it.category == category }.distanceMeters

    @Test
    fun localTerrainSharesTheRouteByTerrainCategory() {
        // A point every 10 m: 1 km flat, 1 km up at 5 %, 1 km down at 8 %.
        val distances = (0..300).map { it * 10.0 }
        // For example, x = 1500 gives 100 + 500 × 0.05 = 125 m, and x = 3000 gives 150 − 1000 ×
        // 0.08 = 70 m. That makes a +5 % and a −8 % stretch, expected as U2 and D3.
        val elevations = distances.map { x ->
            when {
                x <= 1000.0 -> 100.0
                x <= 2000.0 -> 100.0 + (x - 1000.0) * 0.05
                else -> 150.0 - (x - 2000.0) * 0.08
            }
        }
        val analysis = RouteSlopeAnalysis.localTerrain(distances, elevations)
        val distribution = analysis.distribution!!
        assertEquals(3000.0, distribution.totalDistanceMeters, 1e-6)
        // The 200 m tolerance leaves room for grades to blur across the two category boundaries.
        assertEquals(1000.0, share(distribution, SlopeTerrainCategory.FL), 200.0)
        assertEquals(1000.0, share(distribution, SlopeTerrainCategory.U2), 200.0)
        assertEquals(1000.0, share(distribution, SlopeTerrainCategory.D3), 200.0)
        // 1000 m uphill out of 3000 m gives one third.
        assertEquals(1.0 / 3, distribution.fraction(SlopeDirection.UPHILL), 0.07)
        // The grade bars cover the route from end to end.
        assertEquals(0.0, analysis.gradeBars.first().startDistance, 1e-6)
        assertEquals(3000.0, analysis.gradeBars.last().endDistance, 1e-6)
    }

    @Test
    fun invalidPointsSplitTheProfileIntoLaps() {
        val distances = (0..100).map { it * 10.0 }
        // Index 50 is at 500 m, so the good points form two laps, 0–490 m and 510–1000 m. The 20 m
        // that touches the NaN point is counted in neither.
        val elevations = distances.indices.map { if (it == 50) Double.NaN else 100.0 }
        val analysis = RouteSlopeAnalysis.localTerrain(distances, elevations)
        // The stretches on either side of the bad point (490 m each) are analysed apart.
        assertEquals(980.0, analysis.distribution!!.totalDistanceMeters, 1e-6)
        assertEquals(980.0, share(analysis.distribution!!, SlopeTerrainCategory.FL), 1e-6)
        // The second lap's bars keep their place on the route.
        assertEquals(510.0, analysis.gradeBars.last().startDistance, 1e-6)
        // No bar may span 500 m, the point where the laps split.
        assertTrue(analysis.gradeBars.none { it.startDistance < 500.0 && it.endDistance > 500.0 })
    }

    @Test
    fun unusableProfilesGiveNoDistribution() {
        // Two distances with one elevation do not match, and a lone point has no length; neither
        // yields a distribution.
        assertNull(RouteSlopeAnalysis.localTerrain(listOf(0.0, 10.0), listOf(1.0)).distribution)
        assertNull(RouteSlopeAnalysis.localTerrain(listOf(0.0), listOf(1.0)).distribution)
        assertTrue(RouteSlopeAnalysis.localTerrain(listOf(0.0, 10.0), listOf(1.0)).gradeBars.isEmpty())
    }

    @Test
    fun serverClimbsAndTurnsMayOmitOptionalKeys() {
        // The climb has no coordinates and the turn only a category; both models leave those null.
        val json = """{"route_id": 7, "uuid": "u", "points": 3, "distance": 200.0, "turns": [{"category": "sharp"}],
            "risk_points": [], "climbs": [{"start_index": 0, "end_index": 2, "start_dis": 0.0, "end_dis": 200.0,
            "distance": 200.0, "avg_grade": 0.05, "max_grade": 0.08, "elevation_gain": 10.0, "score": 3.0,
            "start_altitude": 100.0, "end_altitude": 110.0, "category": "4", "start_latitude": null}]}"""
        // Gson leaves fields absent from the JSON as null, so the optional lists and coordinates
        // must be nullable in the models.
        val response = Gson().fromJson(json, RouteAnalysisResponse::class.java)
        assertEquals("sharp", response.turns!!.single().category)
        assertEquals(1, RouteSlopeAnalysis.fromServer(response).climbCount)
    }

    @Test
    fun terrainCategoriesFollowGradeStepsAndServerCodes() {
        // Grades below 0.01 count as flat, with 0.01 itself the first uphill step. −0.0601, just
        // past −0.06, is D3, and NaN falls back to FL. fromCode trims and ignores case, and
        // unknown codes give null.
        assertEquals(SlopeTerrainCategory.FL, SlopeTerrainCategory.fromGrade(0.0099))
        assertEquals(SlopeTerrainCategory.U1, SlopeTerrainCategory.fromGrade(0.01))
        assertEquals(SlopeTerrainCategory.U5, SlopeTerrainCategory.fromGrade(0.12))
        assertEquals(SlopeTerrainCategory.D3, SlopeTerrainCategory.fromGrade(-0.0601))
        assertEquals(SlopeTerrainCategory.FL, SlopeTerrainCategory.fromGrade(Double.NaN))
        assertEquals(SlopeTerrainCategory.D4, SlopeTerrainCategory.fromCode(" d4 "))
        assertNull(SlopeTerrainCategory.fromCode("X9"))
    }
}
