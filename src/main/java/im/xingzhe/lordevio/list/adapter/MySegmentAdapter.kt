/*
 * Binds the user's own Segment items into list rows showing distance in km, the number of
 * challengers and the user's rank. The layout also reads the bound segment and unit type.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutMySegmentItemBinding
import im.xingzhe.lordevio.bean.list.segmentmine.Segment
import im.xingzhe.util.CommonUtils

class MySegmentAdapter :
    BaseQuickAdapter<Segment, BaseDataBindingHolder<LayoutMySegmentItemBinding>>(
        R.layout.layout_my_segment_item, ArrayList<Segment>()
    ), LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<LayoutMySegmentItemBinding>, item: Segment) {
        val binding = holder.dataBinding
        // 有可能获取不到
        binding?.setSegment(item)
        // 默认为公制单位把 . 数据显示为千米
        binding?.setUnitType("m")
        // A null distance leaves the text null. Otherwise metres are divided by 1000, so 2500
        // becomes 2.5 before rounding.
        binding?.distanceText?.text =item.distance?.let {
            CommonUtils.roundDouble(
                it.toDouble() / 1000.toDouble(),
                2,
                4
            ).toString()
        }

        //续接人数
        binding?.totalCountText?.text =
            holder.itemView.context.getString(R.string.st_challenge_person_count, item.total)

        //排名
        binding?.rankText?.text = null
        // The rank text is cleared just above, so a recycled row never keeps an earlier item's
        // rank when this item's rank is null.
        item.rank?.let {
            val rank = item.rank!!.toInt()
            binding?.rankText?.text =
                holder.itemView.context.getString(
                    R.string.st_person_ranking,
                    rank
                )
        }
    }
}
