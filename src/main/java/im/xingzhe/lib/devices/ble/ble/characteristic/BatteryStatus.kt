/*
 * Maps a battery status byte to a named level with codes 0 to 6.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

enum class BatteryStatus(val value: Short) {
    Reserved(0),
    Full(1),
    Good(2),
    Middle(3),
    Low(4),
    Critical(5),
    Charging(6),
    ;

    companion object {
        /**
         * A null or unknown byte gives Reserved, so this never returns null.
         */
        fun from(b: Byte?): BatteryStatus {
            BatteryStatus.entries.forEach {
                if (b != null && it.value.toByte() == b) {
                    return it
                }
            }
            return Reserved
        }
    }
}
