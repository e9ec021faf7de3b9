package co.lorvodex.xlink

import co.lorvodex.xlink.core.model.data.XossRemoteMachineStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A remote's status notification: the presence flags byte, then each flagged field in order. */
class XossRemoteMachineStatusTest {

    @Test
    fun ebikeStatusIsReadUnderItsOwnFlag() {
        // only the ebike display flag (bit 5), then its status 1000 as uint32 little-endian
        val status = XossRemoteMachineStatus(byteArrayOf(0x20, 0xE8.toByte(), 0x03, 0, 0))

        assertNull(status.displayStatus)
        assertEquals(1000L, status.ebikeStatus)
    }
}
