/*
 * Holds one snapshot of navigation values. Every field is nullable and defaults to null, so
 * callers set only the values they know, and Int codes are stored raw and unchecked.
 */
package im.xingzhe.activity.bluetooth.remote.data

data class GlassNaviBigData(
        var naviState: Int? = null,
        var nextStepDistance: Long? = null,
        var nextStepDuration: Long? = null,
        var remainingDistance: Long? = null,
        var estmatedTimeOfArrival: Long? = null,
        var remainingVerticalDistance: Long? = null,
        var remainingHorizontalDistance: Long? = null,
        var climbDuration: Long? = null,
        var slopeLevel: Int? = null,
        var manuver: Int? = null,
        var streetName: String? = null
)
