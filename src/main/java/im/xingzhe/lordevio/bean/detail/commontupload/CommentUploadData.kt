/*
 * Holds comment text, images and reply info as optional strings.
 */
package im.xingzhe.lordevio.bean.detail.commontupload

data class CommentUploadData(
    var content: String? = null,
    var images: String? = null,
    var reply_infos: String? = null
)
