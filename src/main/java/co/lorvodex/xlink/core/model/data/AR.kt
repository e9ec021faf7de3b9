/*
 * Holds key, package_name and sha1; version and device_id may be omitted.
 */
package co.lorvodex.xlink.core.model.data

data class AR(
    val key: String,
    val version: String = "",
    val device_id: String = "",
    val package_name: String,
    val sha1: String,
)
