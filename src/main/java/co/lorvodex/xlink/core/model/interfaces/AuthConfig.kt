/*
 * Pairs a device's auth tokens with its model, serial and version.
 */
package co.lorvodex.xlink.core.model.interfaces

data class AuthConfig(
    val updated_at: Long,
    val version: String,
    val device_model: String,
    val auth: AuthInfo,
    val sn: String
)
