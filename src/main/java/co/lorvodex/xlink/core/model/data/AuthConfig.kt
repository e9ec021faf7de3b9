/*
 * Nests AuthInfo beside device metadata; @JvmField exposes each field to Java without getters.
 */
package co.lorvodex.xlink.core.model.data

data class AuthConfig @JvmOverloads constructor(
    @JvmField val updated_at: Long,
    @JvmField val version: String,
    @JvmField val device_model: String,
    @JvmField val auth: AuthInfo,
    @JvmField val sn: String,
)
