/*
 * Pairs a nullable user_id with a nullable user_name, so either may be missing on its own.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class ReplyInfo(
    var user_id: Long? = null,
    var user_name: String? = null
)
