/*
 * Pulls a short identifier out of a UUID's text form.
 */
package im.xingzhe.lib.devices.ble.utils

import java.util.UUID

fun keyWord(uuid: UUID): String {
    val uuidStr = uuid.toString()
    // Takes characters 4 to 7, so 00002a37-0000-... yields 2a37.
    return uuidStr.substring(4, 8)
}
