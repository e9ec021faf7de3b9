/*
 * Binds hot-segment Data items into horizontal list cards showing elevation, distance in km, a
 * challenge count and a rounded thumbnail. Every Data field read here is nullable, and a null
 * either leaves a view's text empty or skips that step.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutHotSegmentItemBinding
import im.xingzhe.lordevio.bean.list.segmenthot.Data
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.image.GlideImageLoader

class HotSegmentHorizontalAdapter :
    BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutHotSegmentItemBinding>>(
        R.layout.layout_hot_segment_item, ArrayList<Data>()
    ), LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<LayoutHotSegmentItemBinding>, item: Data) {

        val binding = holder.dataBinding

        binding?.setLordevio(item) // 有可能获取不到
        binding?.setUnitType("m")
        // A null elevation_gain sets the text to null, so the view shows nothing.
        binding?.elevationText?.setText(item.elevation_gain?.toInt()?.toString())
        binding?.distanceText?.setText(
            item.distance?.let {
                // Metres become kilometres before rounding, so 8500 becomes 8.5.
                CommonUtils.roundDouble(
                    it.toDouble() / 1000.toDouble(),
                    2,
                    4
                ).toString()
            }
        )
        //续接人数
        binding?.challengeCountText?.setText("")
        // The text is cleared first because the holder may be recycled. With a null total, the
        // empty string stays.
        item.total?.let {
            val totalCount = item.total!!.toInt()
            binding?.challengeCountText?.setText(
                holder.itemView.context.getString(
                    R.string.st_count_times,
                    totalCount
                )
            )
        }

        val thumbnailUrl = item.thumbnail_url
        if (thumbnailUrl != null) {
            val radiusImg = if (binding != null) binding.radiusImage else null
            GlideImageLoader.loadImage(
                holder.itemView.context, thumbnailUrl, radiusImg!!,
                R.drawable.ic_lordevio_placeholder_small,
                R.drawable.ic_lordevio_placeholder_small
            )
        }
    }
}
