/*
 * Mutable heart-rate sample carrying a timestamp, source code and device address.
 */
package im.xingzhe.lib.kt.model

data class HeartRateData(override var timestamp: Long): IHeartRateData{
    override var heartRate = 0
    var source = 2
    var deviceAddress = ""
}
