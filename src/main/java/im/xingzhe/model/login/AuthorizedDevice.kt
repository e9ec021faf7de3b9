/*
 * Describes one authorized device: its type, model and serial, its owning user id, and access and
 * refresh tokens with their expiry values.
 */
package im.xingzhe.model.login

data class AuthorizedDevice(
    val access_token: String,
    val access_token_expired: Long,
    val device_model: String,
    val device_sn: String,
    val device_type: String,
    val refresh_token: String,
    val refresh_token_expired: Long,
    val user_id: Int
)
