/*
 * Describes one list entry: a Long id, text fields, Int flags, a like count and a nested User, all
 * nullable.
 */
package im.xingzhe.lordevio.bean.list.collection

data class Result(
    var id: Long? = null,
    var description: String? = null,
    var is_recommend: Int? = null,
    var is_top: Int? = null,
    var like_count: Int? = null,
    var pic: String? = null,
    var tags: String? = null,
    var title: String? = null,
    var user: User? = null
)
