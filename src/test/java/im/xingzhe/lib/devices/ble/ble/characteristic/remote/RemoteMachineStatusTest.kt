package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A remote's status notification: the presence flags byte, then each flagged field in order. */
class RemoteMachineStatusTest {

    @Test
    fun ebikeStatusIsReadUnderItsOwnFlag() {
        // only the ebike display flag (bit 5), then its status 1000 as uint32 little-endian
        val status = RemoteMachineStatus(byteArrayOf(0x20, 0xE8.toByte(), 0x03, 0, 0))

        assertNull(status.displayStatus)
        assertEquals(1000L, status.ebikeStatus)
    }
}
