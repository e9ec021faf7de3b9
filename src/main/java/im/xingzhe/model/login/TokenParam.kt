/*
 * Pairs a token with a confirmation flag for a request payload.
 */
package im.xingzhe.model.login

data class TokenParam(
    val token: String,
    val confirmed: Boolean = true
)
