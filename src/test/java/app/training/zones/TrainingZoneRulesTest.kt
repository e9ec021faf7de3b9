package app.training.zones

import co.lorvodex.xlink.core.model.data.HeartRate
import org.junit.Assert.assertEquals
import org.junit.Test

/** A zone edge typed in bpm is kept as a ratio of the method's base and must come back as the same bpm. */
class TrainingZoneRulesTest {

    @Test
    fun everyBpmSurvivesTheRatioRoundTripForEachMethod() {
        for (method in listOf("HRR", "LTHR", "MAX")) {
            val hr = HeartRate(190, 60, 165, method, 0, 0L, emptyList())
            for (bpm in 61..189) {
                assertEquals("$method $bpm", bpm, TrainingZoneRules.heartBpm(hr, TrainingZoneRules.heartRatio(hr, bpm)))
            }
        }
        // a reserve with max at rest has no base: no ratio, and the lowest edge is the resting rate
        val flat = HeartRate(60, 60, 0, "HRR", 0, 0L, emptyList())
        assertEquals(0.0, TrainingZoneRules.heartRatio(flat, 120), 0.0)
        assertEquals(60, TrainingZoneRules.heartMinimum(flat))
    }
}
