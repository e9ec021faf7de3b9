/*
 * Pairs a write status code with an optional payload, null by default.
 */
package co.lorvodex.xlink.core.model.data.ancs

data class AncsControlPointWriteResult(
    val status: Int,
    val dataSourcePayload: ByteArray? = null,
)
