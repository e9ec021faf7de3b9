/*
 * Maps a raw beam-mode value to its entry; from returns null for unmatched values.
 */
package co.lorvodex.xlink.core.model.data

enum class LightBeamMode(@JvmField val raw: Int) {
    LowBeam(0x00),
    HighBeam(0x01);
    companion object {
        @JvmStatic
        fun from(raw: Int): LightBeamMode? {
            return entries.firstOrNull { it.raw == raw };
        }
    }
}
