/*
 * Lists the result codes of a remote control point response and resolves a byte to one, returning
 * reserved for any value that does not match.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RemoteControlPointResultOpCode(val value: UShort) {
    reserved(0u),
    success(1u),
    opCodeNotSupported(2u),
    invalidParameter(3u),
    operationFailed(4u),
    controlNotPermitted(5u);

    companion object {
        @JvmStatic fun from(b: Byte): RemoteControlPointResultOpCode {
            return values().firstOrNull {
                // Byte 0x05 gives controlNotPermitted, while 0x06 or any negative byte matches
                // nothing and gives reserved.
                it.value == b.toUByte().toUShort()
            } ?: reserved
        }
    }
}
