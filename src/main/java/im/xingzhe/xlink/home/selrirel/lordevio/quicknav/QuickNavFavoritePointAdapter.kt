/*
 * Binds each QuickNavPoint to the favorite-point row layout and shows only its name. The
 * null-aware calls skip the binding when the holder carries no data binding.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemQuickNavFavoritePointBinding

class QuickNavFavoritePointAdapter :
    BaseQuickAdapter<QuickNavPoint, BaseDataBindingHolder<ItemQuickNavFavoritePointBinding>>(
        R.layout.item_quick_nav_favorite_point,
    ) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemQuickNavFavoritePointBinding>,
        item: QuickNavPoint,
    ) {
        holder.dataBinding?.tvPointName?.text = item.name
    }
}
