/*
 * Describes a failed operation, with its message and optionally the file involved.
 */
package co.lorvodex.xlink.core.model.data

data class XLinkError @JvmOverloads constructor(
    @JvmField val operation: OperationType,
    @JvmField val message: String,
    @JvmField val fileName: String? = null,
)
