/*
 * Holds a comment's text, its creation time as a string, an id, image strings, ReplyInfo entries
 * and a User, all nullable.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class Comment(
    var content: String? = null,
    var create_time: String? = null,
    var id: Long? = null,
    var images: List<String>? = null,
    var reply_infos: List<ReplyInfo>? = null,
    var user: User? = null
)
