/*
 * Turns each notified frame into a CommandResponse made of a head byte, the middle bytes and a
 * trailing checksum, then gives it to the session's pending match or its channel.
 */
package app.ble

import app.ble2.CommandResponse
import co.lorvodex.xlink.core.model.interfaces.ValueChangeCallback

/** 把收到的每帧解析为回复：先交给等待中的匹配，未被认领的送入默认通道。 */
class FrameCallback(private val owner: BleCommandSession) : ValueChangeCallback {
    override fun onValueChanged(value: ByteArray) {
        if (value.size < 2) return
        val response = CommandResponse(
            head = value[0],
            payload = if (value.size - 2 > 0) value.copyOfRange(fromIndex = 1, toIndex = value.size - 1) else byteArrayOf(),
            checksum = value[value.size - 1],
        )
        val claim = owner.pending
        val claimed = claim != null && claim.matches.invoke(response) && claim.result.complete(response)
        if (!claimed && !owner.channel.trySend(response).isSuccess) {
            owner.cmdCharacteristic.log("Unclaimed control reply: ${response.command()}")
        }
    }
}
