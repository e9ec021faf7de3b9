/*
 * Binds each QuickNavPoint to a list row that shows its name and address.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemQuickNavPointRowBinding

class QuickNavPointRowAdapter :
    BaseQuickAdapter<QuickNavPoint, BaseDataBindingHolder<ItemQuickNavPointRowBinding>>(
        R.layout.item_quick_nav_point_row,
    ) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemQuickNavPointRowBinding>,
        item: QuickNavPoint,
    ) {
        holder.dataBinding?.tvPointName?.text = item.name
        holder.dataBinding?.tvPointAddress?.text = item.address
        // Visibility is set on every bind, in both directions, because recycled rows keep the
        // previous item's state. A blank or whitespace-only address collapses the row to just the
        // name.
        holder.dataBinding?.tvPointAddress?.visibility =
            if (item.address.isNotBlank()) View.VISIBLE else View.GONE
    }
}
