/*
 * Pairs a status type with its raw payload bytes.
 */
package co.lorvodex.xlink.core.model.data

data class XossStatusEntry(
    val type: XossStatusType,
    val data: ByteArray
)
