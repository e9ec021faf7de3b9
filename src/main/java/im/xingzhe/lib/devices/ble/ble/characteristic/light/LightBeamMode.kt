/*
 * Maps raw beam-mode integers to low or high beam.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

enum class LightBeamMode(val raw: Int) {
    LowBeam(0),
    HighBeam(1);

    companion object {
        fun from(i: Int): LightBeamMode? {
            for (v in LightBeamMode.entries) {
                if (v.raw == i) return v
            }
            // Any value other than 0 or 1 yields null.
            return null
        }
    }
}
