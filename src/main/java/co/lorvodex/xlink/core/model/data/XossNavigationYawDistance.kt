/*
 * Wraps one integer yaw distance value in an immutable data class.
 */
package co.lorvodex.xlink.core.model.data

data class XossNavigationYawDistance(
    @JvmField
    val value: Int,
) {

}
