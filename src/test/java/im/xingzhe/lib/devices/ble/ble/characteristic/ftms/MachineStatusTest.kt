package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import org.junit.Assert.assertEquals
import org.junit.Test

/** A trainer's machine status notification: op code, then the changed target in its resolution units. */
class MachineStatusTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun targetsAreScaledByTheirResolution() {
        // cadence 180 half-rpm is 90 rpm
        assertEquals(90.0, MachineStatus(bytes(0x15, 0xB4, 0x00)).targetedCadence!!, 1e-9)
        // wheel 21050 tenths of a mm is 2105 mm
        assertEquals(2105.0, MachineStatus(bytes(0x13, 0x3A, 0x52)).wheelCircumference!!, 1e-9)
        // resistance 50 tenths is 5
        assertEquals(5.0, MachineStatus(bytes(0x07, 50)).targetResistanceLevel!!, 1e-9)
        // wind 1000 mm/s, grade 250 (2.5 %), crr 40 (0.004), cw 51 (0.51 kg/m)
        val sim = MachineStatus(bytes(0x12, 0xE8, 0x03, 0xFA, 0x00, 40, 51)).targetIndoorBikeSimParameters!!
        assertEquals(1.0, sim.windSpeed, 1e-9)
        assertEquals(2.5, sim.grade, 1e-9)
        assertEquals(0.004, sim.crr, 1e-9)
        assertEquals(0.51, sim.crw, 1e-9)
    }
}
