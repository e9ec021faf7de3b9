/*
 * Binds each LordeVio into a horizontal collection card. The base adapter calls convert for each
 * row, which fills the binding with the item, elevation, distance, grade, thumbnail, optional
 * sport icon and segment badge.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioCollectionItemHorizontalBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportUtils
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal
import java.util.ArrayList

class LordeVioHorizontalAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioCollectionItemHorizontalBinding>>(R.layout.layout_lordevio_collection_item_horizontal, ArrayList()), LoadMoreModule {

    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioCollectionItemHorizontalBinding>, item: LordeVio) {
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitType = "m"
        // toInt() drops any fraction before display, so 123.9 shows as 123.
        holder.dataBinding?.elevationText?.text = item.elevation_gain.toInt().toString()
        // Distance is divided by 1000 before rounding to two places half-up, so 12345 becomes
        // 12.345 first.
        holder.dataBinding?.distanceText?.text = CommonUtils.roundDouble(item.distance / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()
        holder.dataBinding?.avgGradeText?.text = CommonUtils.roundDouble(item.avg_grade, 2, BigDecimal.ROUND_HALF_UP).toString()
        // The placeholder is set first because rows are recycled; without it, a thumbnail_url of
        // null would leave the previous item's picture showing.
        holder.dataBinding?.routeImage?.setImageResource(R.drawable.ic_lordevio_placeholder)
        item.thumbnail_url?.let { image->
            GlideImageLoader.loadImage(holder.itemView.context, image, holder.dataBinding?.routeImage!!, R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder)
        }
        // Hidden by default for the same recycling reason; only a non-null sport shows the icon
        // SportUtils picks for its integer value.
        holder.dataBinding?.sportTypeLayout?.visibility = View.GONE
        item.sport?.let { sport->
            val sportType = sport.toInt()
            holder.dataBinding?.sportTypeLayout?.visibility = View.VISIBLE
            holder.dataBinding?.sportTypeImage?.setImageResource(SportUtils.getSportSelectionIcon(sportType))
        }
        if (item.segment){
            holder.dataBinding?.segmentLayout?.visibility = View.VISIBLE
        }else{
            holder.dataBinding?.segmentLayout?.visibility = View.GONE
        }


    }


}
