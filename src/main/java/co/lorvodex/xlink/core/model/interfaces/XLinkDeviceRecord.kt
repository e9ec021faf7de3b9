/*
 * Holds one device's identity and version details as a read-only value, with nullable fields for
 * optional details.
 */
package co.lorvodex.xlink.core.model.interfaces

/**
 * As a data class, records with equal fields compare equal, and copy() builds changed variants.
 */
data class XLinkDeviceRecord(
    val address: String,
    val name: String,
    val deviceType: Int,
    val productID: Int?,
    val fitProductID: Int?,
    val locationSource: Int,
    val sn: String?,
    val fw: String?,
    val hw: String?,
    val sw: String?,
    val model: String?,
    val manufacture: String?
)
