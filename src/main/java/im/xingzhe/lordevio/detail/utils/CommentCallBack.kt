/*
 * Hands over a comment's text and image list and gets upload success back through uploadCallBack.
 */
package im.xingzhe.lordevio.detail.utils

interface CommentCallBack {

    fun onCommentClick(content: String, images: List<String>, uploadCallBack: (Boolean) -> Unit)

}
