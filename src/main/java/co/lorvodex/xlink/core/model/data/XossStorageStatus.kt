/*
 * Holds the remaining storage as a percentage in one immutable integer field.
 */
package co.lorvodex.xlink.core.model.data

data class XossStorageStatus @JvmOverloads constructor(
    @JvmField val percentRemain: Int,
)
