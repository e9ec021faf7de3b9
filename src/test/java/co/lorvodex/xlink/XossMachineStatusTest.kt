/*
 * Builds status notifications byte by byte and checks what XossMachineStatus decodes from them and
 * what it hands to its error callback. Both helpers write the length byte before the type byte, so
 * a test controls exactly how many value bytes each entry announces and how many it carries.
 */
package co.lorvodex.xlink

import co.lorvodex.xlink.core.model.data.XossDeviceRequestType
import co.lorvodex.xlink.core.model.data.XossDeviceState
import co.lorvodex.xlink.core.model.data.XossMachineStatus
import co.lorvodex.xlink.core.model.data.XossRecordState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A bike computer's status notification (version byte, then length-type-value entries) decoded as MachineStatusEmitter does. */
class XossMachineStatusTest {

    /**
     * The length byte counts only the value bytes, not the two header bytes: entry(0x01, 1) gives
     * 1, 1, 1 and entry(0x13) gives 0, 0x13.
     */
    private fun entry(type: Int, vararg value: Int) = byteArrayOf(value.size.toByte(), type.toByte()) + value.map { it.toByte() }

    /**
     * The length is text.length, which equals the byte count only for ASCII text, as both strings
     * used here are.
     */
    private fun request(type: Int, text: String) = byteArrayOf(text.length.toByte(), type.toByte()) + text.toByteArray()

    @Test
    fun statusEntriesAndRequestsAreDecoded() {
        // The 0x03 entry holds two uint32 little-endian values: 0x10, 0x27, 0, 0 is 0x2710 = 10000
        // and 0x20, 0x4E, 0, 0 is 0x4E20 = 20000, the utc and local seconds asserted below.
        val raw = byteArrayOf(2) +
            entry(0x01, 1) +
            entry(0x03, 0x10, 0x27, 0, 0, 0x20, 0x4E, 0, 0) +
            request(0xA0, "https://a/b") +
            request(0xA2, "ride.fit")
        val errors = mutableListOf<String>()

        val status = XossMachineStatus(raw) { errors.add(it) }

        assertEquals(2, status.version)
        assertEquals(XossDeviceState.Recording, status.deviceStatus!!.state)
        assertEquals(10000L, status.timeStatus!!.utcSeconds)
        assertEquals(20000L, status.timeStatus!!.localSeconds)
        assertEquals(listOf(XossDeviceRequestType.UrlGet, XossDeviceRequestType.WorkoutFitUpload), status.deviceRequests.map { it.type })
        assertEquals("https://a/b", status.deviceRequests[0].text)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun badEntryIsReportedAndSkippedAndCutOffEntryIsDropped() {
        val raw = byteArrayOf(1) +
            entry(0x13) +                  // deviation status without its state byte
            entry(0x09, 2) +               // record status: paused
            byteArrayOf(4, 0x02, 1, 2)     // storage status cut off: 4 bytes announced, 2 sent
        val errors = mutableListOf<String>()

        val status = XossMachineStatus(raw) { errors.add(it) }

        // Only the empty 0x13 entry is reported, and 0x13 is 19, the type named in the message;
        // the cut-off storage entry is dropped without an error.
        assertEquals(1, errors.size)
        assertTrue(errors[0], errors[0].contains("type:19"))
        assertNull(status.deviationStatus)
        assertEquals(XossRecordState.Paused, status.recordStatus!!.state)
        assertNull(status.storageStatus)
    }
}
