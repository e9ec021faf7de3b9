/*
 * Holds a response as nullable code, data payload and message fields, each defaulting to null.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class LordeVioCommentResponse(
    var code: Int? = null,
    var data: Data? = null,
    var msg: String? = null
)
