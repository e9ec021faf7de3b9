/*
 * Holds one device battery reading; equality and hashing use only the timestamp, so two readings
 * taken at the same moment are equal whatever their address, level or type.
 */
package im.xingzhe.lib.kt.model

data class BatteryData(var timestamp: Long) : IBatteyData {
    var deviceAddress: String = ""
    var battery = 0
    var deviceType = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatteryData) return false

        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }
}
