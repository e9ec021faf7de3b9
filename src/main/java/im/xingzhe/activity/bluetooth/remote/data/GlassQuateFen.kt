/*
 * Holds a smaller navigation snapshot. All fields are nullable var properties defaulting to null,
 * and data-class equality compares every field, nulls included.
 */
package im.xingzhe.activity.bluetooth.remote.data

data class GlassQuateFen(
        var remainingDistance: Long? = null,
        var remainingVerticalDistance: Long? = null,
        var estmatedTimeOfArrival: Long? = null,
        var postionStatus: Boolean? = null,
        var manuver: Int? = null,
        var navgationIndicatorType: Int? = null,
        var reached: Boolean? = null,
        var streetName: String? = null
)
