/*
 * Wraps one required, non-null token string as a request payload.
 */
package im.xingzhe.model.login

data class ScanParam(
    val token: String,
)
