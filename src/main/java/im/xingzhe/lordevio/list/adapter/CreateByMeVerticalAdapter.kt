/*
 * Binds the user's own LordeVio route entities to vertical cards. It follows the same scheme as
 * the collection list but reads non-null entity fields directly and loads the image with a
 * cache-varying modify time when there is one. convert fills the texts, thumbnail, badges and
 * collect state. The like area and the row root send the tapped item's current index to
 * onItemCollect or onGoDetail, which the owner assigns. Both click handlers drop taps on items no
 * longer in the list.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioByMeItemVerticalBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import java.text.DecimalFormat
import java.util.ArrayList

class CreateByMeVerticalAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioByMeItemVerticalBinding>>(R.layout.layout_lordevio_by_me_item_vertical, ArrayList()), LoadMoreModule {
    /**
     * The default is empty, so taps have no effect until the owner replaces this with a handler
     * that takes the item's data index.
     */
    var onItemCollect: (Int) -> Unit =
        {
            position ->

        }

    var onGoDetail: (Int) -> Unit =
        {
            position ->

        }

    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioByMeItemVerticalBinding>, item: LordeVio) {
        holder?.dataBinding?.lordevio = item
        holder?.dataBinding?.unitType = "m"
        // elevation_gain is read without a null check, and its fraction is dropped, so 88.9 shows
        // as "88".
        holder.dataBinding?.elevationText?.text =
            item.elevation_gain.toInt().toString()
        // avg_grade!! makes a non-null grade a precondition here, because a null value throws
        // NullPointerException during bind.
        holder.dataBinding?.avgGradeText?.text =
            CommonUtils.roundDouble(item.avg_grade!!, 2, 4!!).toString()

        // The distance is divided by 1000 before rounding, so 5600 becomes 5.6.
        holder.dataBinding?.distanceText?.text =
            CommonUtils.roundDouble(item.distance / 1000, 2, 4!!).toString()

        // With modify_time, that value is passed as an extra loader argument. The plain overload
        // after the elvis runs only when modify_time or routeImage is null. A null thumbnail_url
        // loads nothing and leaves the placeholder.
        holder.dataBinding?.routeImage?.setImageResource(R.drawable.ic_lordevio_placeholder)
        item.thumbnail_url?.let {
            item.modify_time?.let { modifyTime ->
                holder.dataBinding?.routeImage?.let { imageView ->
                    GlideImageLoader.loadImage(
                        context, it, imageView,
                        R.drawable.ic_lordevio_placeholder,
                        R.drawable.ic_lordevio_placeholder,
                        modifyTime.toLong()
                    )
                }

            }
                ?: holder.dataBinding?.routeImage?.let { imageView ->
                    GlideImageLoader.loadImage(
                        context,
                        it,
                        imageView,
                        R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder
                    )
                }

        }
        // The badge is hidden first so that a reused row whose sport is null shows none. A
        // non-null sport converts to an Int, shows the badge and picks its icon from
        // SportTypeResources.
        holder.dataBinding?.sportTypeLayout?.visibility = View.GONE
        item.sport?.let {
            val type = it.toInt()
            holder.dataBinding?.sportTypeLayout?.visibility = View.VISIBLE
            holder.dataBinding?.sportTypeImage?.setImageResource(
                SportTypeResources.getSportSelectionIcon(
                    type
                )
            )
        }
        // INVISIBLE rather than GONE keeps the segment badge's space, so rows line up whether or
        // not the route is a segment.
        if (item.segment) {
            holder.dataBinding?.segmentLayout?.visibility = View.VISIBLE
        } else {
            holder.dataBinding?.segmentLayout?.visibility = View.INVISIBLE
        }

        item.collect_num?.let {
            // Below 1000 the raw value is shown. From 1000 on it becomes thousands with one
            // decimal and a "k" suffix, so 2500 shows "2.5k".
            if (it.toInt() < 1000) {
                holder.dataBinding?.collectNumText?.text = it.toString()
            } else {
                val thousands = it.toDouble() / 1000
                val formatted = DecimalFormat("#0.0").format(thousands)
                holder.dataBinding?.collectNumText?.text = "$formatted" + "k"
            }

        }

        // When collect is null, the icon is left as it is.
        item.collect?.let {
            if (it) holder.dataBinding?.collectImage?.setImageResource(R.drawable.ic_route_like)
            else holder.dataBinding?.collectImage?.setImageResource(R.drawable.ic_route_book_dislike)
        }


        //handle click
        holder.dataBinding?.likeLayout?.setOnClickListener {
            // The item is captured instead of a position, so the handler looks up the current
            // index when the tap happens.
            onItemCollectClick(this, item, it)
        }

        holder.dataBinding?.rootLayout?.setOnClickListener {
            onGoDetailClick(this, item, it)
        }
    }

    private fun onItemCollectClick(adapter: CreateByMeVerticalAdapter, lordeVio: LordeVio, view: View) {
        val position = adapter.getItemPosition(lordeVio)

        // getItemPosition returns -1 for an item that is no longer in the data list, and this
        // guard keeps a negative index from reaching onItemCollect.
        if (position < 0) return

        adapter.onItemCollect(position)

    }


    private fun onGoDetailClick(adapter: CreateByMeVerticalAdapter, lordeVio: LordeVio, view: View) {
        val position = adapter.getItemPosition(lordeVio)

        // This is the same guard for detail taps, so onGoDetail only ever receives a valid index.
        if (position < 0) return

        adapter.onGoDetail(position)

    }
}
