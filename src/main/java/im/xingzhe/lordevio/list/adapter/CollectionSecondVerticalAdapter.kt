/*
 * Binds route detail Data to vertical cards and passes taps back to the owner through two position
 * callbacks. convert fills the data-binding variables, formats the numbers, loads the thumbnail
 * and shows the sport and segment badges. It also wires the like area and the whole row to private
 * handlers, which turn the bound item into its current list index before calling onItemCollect or
 * onGoDetail.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioCollectionSecondItemVerticalBinding
import im.xingzhe.lordevio.bean.list.collectionsecond.Data
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import java.text.DecimalFormat
import java.util.ArrayList

class CollectionSecondVerticalAdapter : BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutLordevioCollectionSecondItemVerticalBinding>>(R.layout.layout_lordevio_collection_second_item_vertical, ArrayList()), LoadMoreModule {

    /**
     * This does nothing until the owner assigns it. It receives the tapped item's index in the
     * adapter's data, and onGoDetail works the same way.
     */
    var onItemCollect: (Int) -> Unit =
        {
            position ->

        }

    var onGoDetail: (Int) -> Unit =
        {
            position ->

        }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutLordevioCollectionSecondItemVerticalBinding>,
        item: Data
    ) {
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitType = "m"
        // A null elevation_gain sets the text to null, which TextView shows as empty. Otherwise
        // the value is truncated to a whole number, so 152.7 becomes "152".
        holder.dataBinding?.txtElevation?.text =
            item.elevation_gain?.toInt()?.toString()
        holder.dataBinding?.txtAvgGrade?.text =
            item.avg_grade?.let { CommonUtils.roundDouble(it.toDouble(), 2, 4!!).toString() }
        // The raw distance is divided by 1000 before rounding, so 12345 becomes 12.345 before it
        // goes to roundDouble.
        holder.dataBinding?.txtDistance?.text =
            item.distance?.let { CommonUtils.roundDouble(it.toDouble() / 1000, 2, 4!!).toString() }

        // The placeholder is set first so that a reused row shows no stale image while Glide loads
        // or when thumbnail_url is null.
        holder.dataBinding?.imgRb?.setImageResource(R.drawable.ic_lordevio_placeholder)
        item.thumbnail_url?.let {
            GlideImageLoader.loadImage(
                holder.itemView.context,
                it, holder.dataBinding?.imgRb!!, R.drawable.ic_lordevio_placeholder,
                R.drawable.ic_lordevio_placeholder
            )
        }
        // A null sport hides the badge, so a recycled row does not keep the last one.
        holder.dataBinding?.llSportType?.visibility = View.GONE
        item.sport?.let {
            val type = it.toInt()
            holder.dataBinding?.llSportType?.visibility = View.VISIBLE
            holder.dataBinding?.imgSportType?.setImageResource(
                SportTypeResources.getSportSelectionIcon(type)
            )
        }

        item.is_segment?.let {
            // INVISIBLE keeps the segment badge's layout space, so the neighbouring views do not
            // shift between rows.
            if (it) holder.dataBinding?.llSegment?.visibility = View.VISIBLE
            else holder.dataBinding?.llSegment?.visibility = View.INVISIBLE
        }

        item.collect_num?.let {
            // Counts under 1000 show as whole numbers. Larger counts are divided by 1000 and
            // formatted with one decimal plus "k", so 12345 becomes "12.3k".
            if (it.toInt() < 1000) {
                holder.dataBinding?.txtCollectNum?.text = it.toInt().toString()
            } else {
                val thousands = it.toInt().toDouble() / 1000
                val formatted = DecimalFormat("#0.0").format(thousands)
                holder.dataBinding?.txtCollectNum?.text = "$formatted" + "k"
            }

        }

        item.is_collect?.let {
            if (it) holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_like)
            else holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_book_dislike)
        }

        //handle click
        holder.dataBinding?.llLike?.setOnClickListener {
            // The listener captures item rather than the bind position, so the index is looked up
            // again at tap time and stays correct after the list changes.
            onItemCollectClick(this, item, it)
        }

        holder.dataBinding?.llRoot?.setOnClickListener {
            onGoDetailClick(this, item, it)
        }
    }

    private fun onGoDetailClick(adapter: CollectionSecondVerticalAdapter, item: Data, view: View) {
        // getItemPosition looks up the item in the adapter's current data list.
        val position = adapter.getItemPosition(item)

        adapter.onGoDetail(position)
    }


    private fun onItemCollectClick(
        adapter: CollectionSecondVerticalAdapter,
        item: Data,
        v: View
    ) {
        val position = adapter.getItemPosition(item)

        adapter.onItemCollect(position)
    }


}
