/*
 * Maps integer codes 0 and 1 to offline ephemeris providers; from turns any other code, such as 5,
 * into Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossOfflineEphemerisProvider(
    @JvmField
    val value: Int,
) {
    Ublox(0),
    Icoe(1),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): XossOfflineEphemerisProvider {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
