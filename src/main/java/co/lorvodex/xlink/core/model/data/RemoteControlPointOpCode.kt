/*
 * Lists the remote control point op codes and resolves a received byte to one, falling back to
 * unknown when no value matches.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RemoteControlPointOpCode(val value: UShort) {
    requestControl(0u),

    reset(1u),

    setRemoteType(2u),

    setRemoteMode(3u),

    setScreenLuminance(6u),

    setWorkoutData(10u),

    setNavigation(11u),

    setTimeOfSleep(18u),

    response(128u),

    setDeviceTime(218u),
    setDfu(223u),

    unknown(255u);

    companion object {
        @JvmStatic fun from(b: Byte): RemoteControlPointOpCode {
            return values().firstOrNull {
                // toUByte first makes the byte unsigned, so byte 0xDA (-38) reads as 218 and
                // matches setDeviceTime.
                it.value == b.toUByte().toUShort()
            } ?: unknown
        }
    }
}
