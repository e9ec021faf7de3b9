/*
 * Pairs an expiry string with a validity flag, compared by value.
 */
package co.lorvodex.xlink.core.model.data

data class ARP(
    val expired_at: String,
    val is_valid: Boolean,
)
