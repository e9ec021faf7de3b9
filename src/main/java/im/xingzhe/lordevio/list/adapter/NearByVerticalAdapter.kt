/*
 * Binds nearby routes into vertical list rows and reports taps back through two callbacks. convert
 * fills the binding with rounded elevation, grade and distance, the thumbnail, an optional sport
 * icon, the segment mark, a compact like count and the like state. It then wires the like area to
 * onItemCollect and the row root to onGoDetail. Both callbacks receive only an adapter position,
 * so the owner reads the route from the adapter's data itself.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioNearbyItemVerticalBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportUtils
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * 附近线路列表
 */
class NearByVerticalAdapter: BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioNearbyItemVerticalBinding>>(R.layout.layout_lordevio_nearby_item_vertical, ArrayList()), LoadMoreModule {

    /**
     * Both callbacks start as no-ops, so taps do nothing until the owning screen assigns them.
     */
    var onItemCollect: (Int) -> Unit = {}
    var onGoDetail: (Int) -> Unit = {}

    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioNearbyItemVerticalBinding>, item: LordeVio) {
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitType = "m"
        holder.dataBinding?.txtElevation?.text = item.elevation_gain.toInt().toString()
        holder.dataBinding?.txtAvgGrade?.text = CommonUtils.roundDouble(item.avg_grade, 2, BigDecimal.ROUND_HALF_UP).toString()
        holder.dataBinding?.txtDistance?.text = CommonUtils.roundDouble(item.distance / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()
        // Placeholder first, so a recycled row with no thumbnail_url does not keep an earlier
        // image.
        holder.dataBinding?.imgRb?.setImageResource(R.drawable.ic_lordevio_placeholder)
        item.thumbnail_url?.let { image->
            GlideImageLoader.loadImage(holder.itemView.context, image, holder.dataBinding?.imgRb!!, R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder)
        }
        // Reset to GONE on every bind so a recycled row does not keep a previous item's sport
        // icon.
        holder.dataBinding?.llSportType?.visibility = View.GONE
        item.sport?.let { sport->
            val sportType = sport.toInt()
            holder.dataBinding?.llSportType?.visibility = View.VISIBLE
            holder.dataBinding?.imgSportType?.setImageResource(SportUtils.getSportSelectionIcon(sportType))
        }

        //展示路段标识
        if (item.segment){
            holder.dataBinding?.llSegment?.visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between segment and non-segment routes.
            holder.dataBinding?.llSegment?.visibility = View.INVISIBLE
        }

        //展示喜欢数量
        item.collect_num?.let {collect_num->
            if (collect_num.toInt() < 1000){
                holder.dataBinding?.txtCollectNum?.text = collect_num.toString()
            }else{
                // Counts of 1000 and above are shown in thousands with one decimal: 1560 becomes
                // 1.56, formatted as 1.6, shown as 1.6k, while 999 stays 999.
                val fen = (collect_num.toDouble() / 1000).toDouble()
                val format = DecimalFormat("#0.0")
                val price = format.format(fen)
                holder.dataBinding?.txtCollectNum?.text = "${price}k"
            }

        }
        //展示是否喜欢
        item.collect?.let {
            if (it){
                holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_like)
            }else {
                holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_book_dislike)
            }
        }
        //喜欢点击
        holder.dataBinding?.llLike?.setOnClickListener {
            // The position is looked up when the tap happens rather than captured at bind time, so
            // it follows the item's current place in the data.
            onItemCollect.invoke(getItemPosition(item))
        }

        holder.dataBinding?.llRoot?.setOnClickListener {
            onGoDetail.invoke(getItemPosition(item))
        }
    }
}
