/*
 * Wraps a single record state in a data class with value equality.
 */
package co.lorvodex.xlink.core.model.data

data class XossRecordStatus(
    @JvmField
    val state: XossRecordState
) {
}
