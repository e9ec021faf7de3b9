/*
 * Holds an optional reported average speed in kph and maximum speed in m/s.
 */
package im.xingzhe.workout.detail

data class SegmentReportedSpeed(
    val averageKph : Double? = null,
    val maxMps     : Double? = null
) {
    override fun toString(): String = "SegmentReportedSpeed(averageKph=$averageKph, maxMps=$maxMps)"
}
