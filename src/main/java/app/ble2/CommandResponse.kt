package app.ble2

import codec.ByteDecoder
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.XOSSCMD

/**
 * One frame of the XOSS control point: the command or state code, its payload and the checksum
 * (the payload bytes XORed together, then XORed with the code). Written as code, payload, checksum.
 */
class CommandResponse(
    val head: Byte,
    val payload: ByteArray,
    val checksum: Byte,
) {
    val opcode: Byte
        get() = head

    val code: Byte
        get() = head

    val type: Byte
        get() = head

    /** The frame as it goes over the air. */
    fun toBytes(): ByteArray = byteArrayOf(head, *payload, checksum)

    /** The name of the code (XOSSCMD), or its hex value when it has none. */
    fun opcodeName(): String {
        val value = head.toInt() and 0xFF
        return XOSSCMD.getEntries().firstOrNull { it.value.toInt() == value }?.name
            ?: String.format("0x%02X", value)
    }

    fun command(): String = opcodeName()

    fun describe(): String = "${opcodeName()} payload=${ByteDecoder.toHex(payload)}"

    override fun toString(): String = describe()
}
