package im.xingzhe.lib.kt.model

/**
 * The satellites seen by the GPS: the number used in the fix and the number in view.
 */
data class SatelliteData(var timestamp: Long) : ISatelliteData {
    var validCount = 0
    var totalCount = 0

    override fun getValidSatelliteCount(): Int = validCount

    override fun getTotalSatelliteCount(): Int = totalCount

    /**
     * Whether the satellite numbers have been received yet: none are counted before that.
     */
    fun alreadyGotSatelliteNum(): Boolean = totalCount > 0
}
