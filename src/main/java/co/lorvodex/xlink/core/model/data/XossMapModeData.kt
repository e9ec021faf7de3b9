/*
 * Wraps a single map mode value as an immutable data object.
 */
package co.lorvodex.xlink.core.model.data

data class XossMapModeData(
    @JvmField
    val mode: XossMapMode,
) {
}
