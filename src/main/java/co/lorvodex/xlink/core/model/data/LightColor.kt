/*
 * Enumerates light colour kinds by raw code 0 to 7; from scans the entries by raw and returns null
 * when none matches, for example 8.
 */
package co.lorvodex.xlink.core.model.data

enum class LightColor(@JvmField val raw: Int) {
    MonochromaticLight(0x00),
    PolychromaticLight8(0x01),
    PolychromaticLight16(0x02),
    PolychromaticLight256(0x03),
    PolychromaticLight65535(0x04),
    PolychromaticLight1600w(0x05),
    PolychromaticLight1600wAlpha(0x06),
    Reserved(0x07);
    companion object {
        @JvmStatic
        fun from(raw: Int): LightColor? {
            return entries.firstOrNull { it.raw == raw };
        }
    }
}
