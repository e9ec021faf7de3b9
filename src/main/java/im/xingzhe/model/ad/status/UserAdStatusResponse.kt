/*
 * Wraps a code, a message and the Data payload; all default to null.
 */
package im.xingzhe.model.ad.status

data class UserAdStatusResponse(
    var code: Int? = null,
    var data: Data? = null,
    var msg: String? = null
)
