/*
 * Binds each BikeSettings item to a data-bound list row and flags one row as advanced by position,
 * with load-more support mixed in.
 */
package im.xingzhe.device.fgdevice.setting.fragment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemFgBikeProfileListBinding
import im.xingzhe.lib.devices.sprint.entity.BikeSettings

class FGGearProfileSettingListAdapter : BaseQuickAdapter<BikeSettings, BaseDataBindingHolder<ItemFgBikeProfileListBinding>>(
    R.layout.item_fg_bike_profile_list, ArrayList()), LoadMoreModule {

    /**
     * The row whose layout position equals this index is the one flagged advanced, so the first
     * row is flagged until another index is set. The setter redraws every row because both the old
     * and new rows change.
     */
    var advancedIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(
        holder: BaseDataBindingHolder<ItemFgBikeProfileListBinding>,
        item: BikeSettings
    ) {
        holder.dataBinding?.gear = item
        holder.dataBinding?.isAdvanced = (holder.layoutPosition == advancedIndex)
    }
}
