/*
 * Shows segment breaking-news items in a list that loops without end when there are more than
 * three entries. Position lookups wrap around the real data with modulo.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSegmentBreakingNewsBinding
import im.xingzhe.lordevio.bean.list.segmentbreaking.Data
import im.xingzhe.util.image.GlideImageLoader

class SegmentBreakingNewsAdapter : BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutSegmentBreakingNewsBinding>>(R.layout.layout_segment_breaking_news, ArrayList()) {
    var onItemClick: (Data) -> Unit = {}

    override fun convert(holder: BaseDataBindingHolder<LayoutSegmentBreakingNewsBinding>, item: Data) {
        holder.dataBinding?.segment = item
        item.exceed?.let {
            // exceed is a fraction shown as a percent with one decimal, so 0.8567 becomes "85.7
            // %".
            val format =String.format("%.1f", (it.toDouble() * 100))
            holder.dataBinding?.defeatText?.text = "$format %"
        }
        item.avatar?.let {
            holder.dataBinding?.avatarImage?.let { avatar ->
                GlideImageLoader.loadImage(holder.itemView.context, it, avatar)
            }
        }

        holder.dataBinding?.rootLayout?.setOnClickListener {
            onItemClick.invoke(item)
        }
    }

    override fun getItem(position: Int): Data {
        // Positions past the end wrap around: with 5 items, position 7 maps to item 2.
        return data[position % data.size]
    }

    override fun getItemViewType(position: Int): Int {
        // Using 1 as the divisor for empty data avoids a modulo by zero.
        return super.getItemViewType(position % if (data.size <= 0) 1 else data.size)
    }

    override fun getItemCount(): Int {
        if (data.isNullOrEmpty()) return 0
        // Int.MAX_VALUE lets the list scroll without end, and getItem maps every position back
        // into the data.
        if (data.size > 3) return Int.MAX_VALUE // 数据多于 3 条时返回无限大，循环显示
        return data.size
    }
}
