/*
 * Fills one horizontal feed card per collection Result: BaseQuickAdapter inflates
 * layout_lordevio_feed_list into a data-binding holder and calls convert on every bind, which
 * loads the picture through Glide and sets the title. LoadMoreModule adds the library's load-more
 * support, and the item list starts as an empty ArrayList.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioFeedListBinding
import im.xingzhe.lordevio.bean.list.collection.Result
import im.xingzhe.util.image.GlideImageLoader
import java.util.ArrayList

/**
 * Binds each collection Result to one card of the lordevio feed layout.
 */
class CollectionLordeVioHorizontalAdapter : BaseQuickAdapter<Result, BaseDataBindingHolder<LayoutLordevioFeedListBinding>>(R.layout.layout_lordevio_feed_list, ArrayList()), LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioFeedListBinding>, item: Result) {
        // The same placeholder is passed as both the loading and the error image, and imgRb!!
        // requires the binding to be present.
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
    }
}
