/*
 * Binds collection Result items to the vertical feed card the same way as the horizontal adapter.
 * It loads the picture and the title, and it adds a like-count line. BaseQuickAdapter calls
 * convert on every bind, and LoadMoreModule supplies load-more support.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioFeedListVerticalBinding
import im.xingzhe.lordevio.bean.list.collection.Result
import im.xingzhe.util.image.GlideImageLoader
import java.util.ArrayList

class CollectionLordeVioVerticalAdapter : BaseQuickAdapter<Result, BaseDataBindingHolder<LayoutLordevioFeedListVerticalBinding>>(R.layout.layout_lordevio_feed_list_vertical, ArrayList()), LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioFeedListVerticalBinding>, item: Result) {
        item.pic?.let { pic ->
            GlideImageLoader.loadImage(
                holder.itemView.context,
                pic,
                holder.dataBinding?.imgRb!!,
                R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder
            )
        }
        item.title?.let { title ->
            holder.dataBinding?.txtTitle?.text = title
        }
        // The count goes into workout_like_count_fm as a string argument, so 12 fills the format's
        // placeholder with "12". When like_count is null, the text is left as it is.
        item.like_count?.let { likeCount ->
            val count = likeCount.toInt()
            holder.dataBinding?.txtLikeCount?.text = holder.itemView.context.getString(R.string.workout_like_count_fm, count.toString())
        }
    }
}
