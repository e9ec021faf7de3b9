package im.xingzhe.lib.kt.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The FTMS indoor bike record: the flags decide which fields are read, and where. */
class IndoorBikeDataTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun presentFieldsAreReadInOrderAndAbsentOnesSkipped() {
        // flags 0x0244: speed (bit 0 clear), cadence, power, heart rate
        val data = IndoorBikeData(bytes(0x44, 0x02, 0xC4, 0x09, 0xB4, 0x00, 0xC8, 0x00, 0x8C))
        assertEquals(25.0, data.instantaneousSpeed, 0.0)
        assertEquals(0.0, data.averageSpeed, 0.0)
        assertEquals(90.0, data.instantaneousCadence, 0.0)
        assertEquals(200, data.instantaneousPower)
        assertEquals(140, data.heartRate)
    }

    @Test
    fun moreDataBitMeansNoSpeedField() {
        // flags 0x0005: bit 0 set (speed absent), cadence
        val data = IndoorBikeData(bytes(0x05, 0x00, 0xB4, 0x00))
        assertEquals(0.0, data.instantaneousSpeed, 0.0)
        assertEquals(90.0, data.instantaneousCadence, 0.0)
    }
}
