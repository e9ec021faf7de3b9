package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A pulse oximeter's continuous record: SFLOAT readings, and the flags decide which optional ones follow. */
class PulseOximeterMeasurementTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun flagsPickTheOptionalReadings() {
        // flags 0x02: no fast pair, a slow pair; SpO2 98, pulse 72, slow SpO2 97.0 (970e-1), slow pulse 70
        val m = HeartRatePLXContinuousMeasurement(bytes(0x02, 0x62, 0x00, 0x48, 0x00, 0xCA, 0xF3, 0x46, 0x00))
        assertEquals(98f, m.spO2, 0f)
        assertEquals(72f, m.pulseRate, 0f)
        assertNull(m.spO2_fast)
        assertEquals(97f, m.spO2_slow!!, 0.001f)
        assertEquals(70f, m.pulseRate_slow!!, 0f)
        assertNull(m.measurementStatus)
    }
}
