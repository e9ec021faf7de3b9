/*
 * Wraps a single navigation state in a data class with value equality.
 */
package co.lorvodex.xlink.core.model.data

data class XossNavigationStatusData(
    @JvmField
    val state: XossNavigationState,
) {

}
