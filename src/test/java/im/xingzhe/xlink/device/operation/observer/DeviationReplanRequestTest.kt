package im.xingzhe.xlink.device.operation.observer

import co.lorvodex.xlink.core.model.data.XossMachineStatus
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.InstantNaviRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A bike computer off its route asks for a replan in its status notification (deviation status:
 * state, then start and destination as little-endian micro-degrees): the route is planned from
 * those points, longitude first; a point out of range plans nothing.
 */
class DeviationReplanRequestTest {

    private fun le(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

    private fun replan(startLat: Int, startLon: Int, endLat: Int, endLon: Int): InstantNaviRequest? {
        val value = byteArrayOf(0x03) + le(startLat) + le(startLon) + le(endLat) + le(endLon)
        val raw = byteArrayOf(1, value.size.toByte(), 0x13) + value
        return buildInstantNaviRequest(XossMachineStatus(raw) { throw AssertionError(it) }.deviationStatus!!)
    }

    @Test
    fun replanGoesFromTheReportedPointsAndNotFromInvalidOnes() {
        val request = replan(31_200_000, 121_470_000, 31_300_000, -121_500_000)!!
        assertEquals(121.47, request.startLon, 1e-9)
        assertEquals(31.2, request.startLat, 1e-9)
        assertEquals(-121.5, request.endLon, 1e-9)
        assertEquals(31.3, request.endLat, 1e-9)
        assertNull(replan(91_000_000, 121_470_000, 31_300_000, 121_500_000))
    }
}
