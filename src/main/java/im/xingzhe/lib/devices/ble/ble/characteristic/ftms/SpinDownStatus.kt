/*
 * Maps a spin-down status byte to a constant; bytes 5 through 254 fall back to unkonw.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

enum class SpinDownStatus(val value: Short) {
    reservedForFutureUse(0),
    spinDownRequested(1),
    success(2),
    error(3),
    stopPedaling(4),
    unkonw(255)
    ;
    companion object {
        /**
         * Because 255 converts to byte -1, a 0xFF byte matches unkonw directly.
         */
        fun from(b: Byte): SpinDownStatus = values().find { it.value.toByte() == b } ?: unkonw
    }
}
