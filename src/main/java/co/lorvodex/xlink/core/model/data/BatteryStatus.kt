/*
 * Maps a battery status byte to a named level.
 */
package co.lorvodex.xlink.core.model.data

enum class BatteryStatus(
    @JvmField
    val value: Short
) {
    Reserved(0),
    Full(0x01),
    Good(0x02),
    Middle(0x03),
    Low(0x04),
    Critical(0x05),
    Charging(0x06),
    ;
    companion object {
        @JvmStatic
        fun from(b: Byte?): BatteryStatus {
            // Null or unmatched bytes fall back to Reserved: 0x04 gives Low, 0x09 gives Reserved.
            return entries.firstOrNull { b != null && it.value.toByte() == b } ?: Reserved
        }
    }
}
