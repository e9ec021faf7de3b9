/*
 * Holds a GATT read status code and the optional bytes returned.
 */
package co.lorvodex.xlink.core.model.data

data class GattServerReadResult(
    val status: Int,
    val value: ByteArray? = null,
)
