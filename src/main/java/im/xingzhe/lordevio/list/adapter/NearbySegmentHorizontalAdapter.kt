/*
 * Binds hot nearby segment Data items into horizontal cards, writing only when dataBinding is
 * non-null. Distance, elevation and challenge count are each formatted only when present, and the
 * thumbnail falls back to the placeholder.
 */
package im.xingzhe.lordevio.list.adapter

import im.xingzhe.R
import im.xingzhe.databinding.LayoutNearbySegmentItemHorizontalBinding
import im.xingzhe.lordevio.bean.list.segmenthot.Data
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.image.GlideImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 附近路段-横向列表
 */
class NearbySegmentHorizontalAdapter: BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutNearbySegmentItemHorizontalBinding>>(R.layout.layout_nearby_segment_item_horizontal, ArrayList()) {
    override fun convert(holder: BaseDataBindingHolder<LayoutNearbySegmentItemHorizontalBinding>, item: Data) {
        holder.dataBinding?.let {dataBinding->
            item.let {
                dataBinding.lordevio = it
                dataBinding.unitType = "m"

                // A null distance makes the let yield null, which clears the text. Otherwise, for
                // example, 2500 is divided to 2.5 before rounding to two places.
                dataBinding.distanceText.text = it.distance?.let{ dis->
                    CommonUtils.roundDouble(dis.toDouble() / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()}

                dataBinding.elevationText.text = it.elevation_gain?.toInt()?.toString()
                // total is passed as an Int into the st_count_times string resource's format.
                dataBinding.challengeCountText.text = it.total?.let { total->
                    holder.itemView.context.getString(R.string.st_count_times, total.toInt())
                }

                // When thumbnail_url is null the let is skipped and the elvis branch sets the
                // placeholder.
                it.thumbnail_url?.let {url->
                    GlideImageLoader.loadImage(holder.itemView.context, url, dataBinding.radiusImage,
                        R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder)
                }?: dataBinding.radiusImage.setImageResource(R.drawable.ic_lordevio_placeholder)

            }
        }
    }
}
