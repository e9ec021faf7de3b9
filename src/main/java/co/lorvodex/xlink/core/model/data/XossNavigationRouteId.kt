/*
 * Holds one navigation route identifier as a Long with value equality.
 */
package co.lorvodex.xlink.core.model.data

data class XossNavigationRouteId(
    @JvmField
    val value: Long,
) {

}
