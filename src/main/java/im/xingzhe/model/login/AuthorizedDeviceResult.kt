/*
 * Wraps a list of AuthorizedDevice entries in a single result object.
 */
package im.xingzhe.model.login

data class AuthorizedDeviceResult(
    val devices: List<AuthorizedDevice>
)
