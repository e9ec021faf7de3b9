/*
 * Binds each Gear to an item_bike_profile_list row through data binding; the adapter starts with
 * an empty mutable list and includes the library's load-more module.
 */
package im.xingzhe.device.sgdevcie.setting.fragment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemBikeProfileListBinding
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear

class SGGearProfileSettingListAdapter : BaseQuickAdapter<Gear, BaseDataBindingHolder<ItemBikeProfileListBinding>>(R.layout.item_bike_profile_list, mutableListOf()), LoadMoreModule {

    override fun convert(holder: BaseDataBindingHolder<ItemBikeProfileListBinding>, item: Gear) {
        // When the holder has no binding, the row is left unbound.
        holder.dataBinding?.run {
            gear = item
        }
    }
}
