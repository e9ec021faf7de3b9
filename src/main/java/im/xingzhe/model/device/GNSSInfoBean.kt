/*
 * Immutable record of a non-null expiry, file URL and manufacturer.
 */
package im.xingzhe.model.device

data class GNSSInfoBean(val expire: Long, val file_url: String, val manufacturer: String)
