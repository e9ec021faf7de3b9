/*
 * Holds access and refresh tokens, each with its expiry, for one user.
 */
package co.lorvodex.xlink.core.model.interfaces

data class AuthInfo(
    val refresh_token: String,
    val refresh_token_expired: Long,
    val access_token: String,
    val access_token_expired: Long,
    val user_id: Int
)
