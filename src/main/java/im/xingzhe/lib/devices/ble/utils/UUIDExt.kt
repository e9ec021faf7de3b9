package im.xingzhe.lib.devices.ble.utils

import java.util.UUID

/**
 * Returns characters 4 to 7, e.g. "0000180d-0000-1000-8000-00805f9b34fb" gives "180d".
 */
fun UUID.keyWord(): String {
    val uuidStr = toString()
    return uuidStr.substring(4, 8)
}
