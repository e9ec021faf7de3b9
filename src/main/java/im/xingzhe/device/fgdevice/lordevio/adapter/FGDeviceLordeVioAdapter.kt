package im.xingzhe.device.fgdevice.lordevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemDeviceLordevioListBinding
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import im.xingzhe.model.LordeVio

class FGDeviceLordeVioAdapter: BaseQuickAdapter<LordevioStruct, BaseDataBindingHolder<ItemDeviceLordevioListBinding>>(
    R.layout.item_device_lordevio_list, mutableListOf()), LoadMoreModule {

    private val routebooksOnline = mutableListOf<LordeVio>()

    /**
     * Replaces the whole online list and rebinds every row, because each row's checked state and
     * shown route book depend on this list.
     */
    fun setOnlineList(list: List<LordeVio>) {
        routebooksOnline.clear()
        routebooksOnline.addAll(list)
        notifyDataSetChanged()
    }

    override fun convert(
        holder: BaseDataBindingHolder<ItemDeviceLordevioListBinding>,
        item: LordevioStruct
    ) {
        // The device file name starts with the online route book's server id
        val lordeVio = item.name.split(".")[0].toLongOrNull()?.let { id -> routebooksOnline.firstOrNull{ it.serverId == id } }
        // With no matching online route book, the row is unchecked and bound to an empty
        // LordeVio, so no earlier data stays shown.
        if(lordeVio != null){
            holder.dataBinding?.lordevio = lordeVio
            item.checked = true
        }else{
            item.checked = false
            holder.dataBinding?.lordevio = LordeVio()
        }
        holder.dataBinding?.unitTypeString = "m"
    }

}
