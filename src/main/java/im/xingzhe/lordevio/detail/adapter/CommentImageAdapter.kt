/*
 * Shows a comment's image URLs in a list by binding each URL string to the row layout's imageUrl
 * variable; the comment adapter creates one for each comment row.
 */
package im.xingzhe.lordevio.detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemCommentShowImageBinding

class CommentImageAdapter : BaseQuickAdapter<String, BaseDataBindingHolder<ItemCommentShowImageBinding>>(R.layout.item_comment_show_image, mutableListOf<String>()) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemCommentShowImageBinding>,
        item: String
    ) {
        holder.dataBinding?.apply {
            imageUrl = item
        }
    }

}
