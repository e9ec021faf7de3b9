/*
 * Binds each SelectDeviceData row of a device list: the item is set as the binding's data and the
 * icon is chosen from its kind. The list starts as an empty ArrayList, and the adapter implements
 * LoadMoreModule.
 */
package im.xingzhe.lordevio.detail.utils.lordevioSelectDevice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import device.panel.DeviceIcons
import im.xingzhe.R
import im.xingzhe.databinding.ItemLordevioImportDeviceListBinding
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import java.util.ArrayList

class LordevioSelectDeviceAdapter :
    BaseQuickAdapter<SelectDeviceData, BaseDataBindingHolder<ItemLordevioImportDeviceListBinding>>(R.layout.item_lordevio_import_device_list, ArrayList()),
    LoadMoreModule {

    override fun convert(holder: BaseDataBindingHolder<ItemLordevioImportDeviceListBinding>, item: SelectDeviceData) {
        // If dataBinding is null, both this step and the icon step are skipped.
        holder.dataBinding?.data = item
        holder.dataBinding?.imgDeviceIcon?.apply {
            when (item.kind) {
                LordevioImportDeviceKind.WEAR -> {
                    setImageResource(R.drawable.device_list_type_watch)
                }
                LordevioImportDeviceKind.XOSS_SPRINT -> {
                    setImageResource(R.drawable.ic_device_xoss_sprint)
                }
                LordevioImportDeviceKind.XLINK -> {
                    // Only XLINK looks up its icon from xlinkDeviceType through DeviceIcons; the
                    // other kinds use fixed drawables.
                    setImageResource(DeviceIcons.getIcon(item.xlinkDeviceType))
                }
                LordevioImportDeviceKind.XOSS_NAV -> {
                    setImageResource(R.drawable.ic_xoss_nav_logo_connected)
                }
            }
        }
    }
}
