/*
 * Reports whether a comment upload succeeded.
 */
package im.xingzhe.lordevio.detail.utils

interface UploadCommentCallBack {
    fun onUploadResult(isSuccessful: Boolean)
}
