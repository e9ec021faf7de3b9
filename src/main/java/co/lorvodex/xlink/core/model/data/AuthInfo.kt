/*
 * Refresh and access tokens each carry a Long expiry, plus an Int user_id.
 */
package co.lorvodex.xlink.core.model.data

data class AuthInfo @JvmOverloads constructor(
    @JvmField val refresh_token: String,
    @JvmField val refresh_token_expired: Long,
    @JvmField val access_token: String,
    @JvmField val access_token_expired: Long,
    @JvmField val user_id: Int,
)
