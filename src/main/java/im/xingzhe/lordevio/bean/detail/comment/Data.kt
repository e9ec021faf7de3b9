/*
 * Wraps a list of Comment with a separate total_number count; nothing here ties that count to the
 * list's size.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class Data(
    var total_number: Int? = null,
    var comments: List<Comment>? = null
)
