/*
 * Binds each paired SmartDevice to a list row, using a matching product entry for its name and
 * icon when one exists, and the device's own name and stored model otherwise. The status text and
 * colour come from the connection state of the address each time a row is bound.
 */
package im.xingzhe.devicelist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.LayoutItemDevicePairedBinding
import im.xingzhe.devicelist.data.DeviceListIndicator
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.model.database.DeviceInfo

import im.xingzhe.databinding.BindingAdapters

class DevicePairedAdapter : BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<LayoutItemDevicePairedBinding>>(R.layout.layout_item_device_paired) {

    override fun convert(
        holder: BaseDataBindingHolder<LayoutItemDevicePairedBinding>,
        item: SmartDevice
    ) {

        // 值可能是模糊匹配的
        val productEnumCandidates: MutableList<DeviceListIndicator.ProductEnum> = mutableListOf()

        // Candidates keep the declaration order of the entries, and entries of another device type
        // are skipped.
        DeviceListIndicator.ProductEnum.entries.forEach { enum ->
            if (enum.smartDeviceType != item.type) {
                return@forEach
            }

            // Case-insensitive substring match: a searchable name "abc" matches a device named "My
            // ABC-2".
            if (item.name.contains(enum.searchableName, ignoreCase = true)) {
                productEnumCandidates.add(enum)
            } else {
                // 支持设备名称为多个关键字
                if (enum.searchableName.contains("|")) {
                    // Only the first two keywords are tried against the lowercased name. For
                    // "abc|xyz", the name "My XYZ" becomes "my xyz", which contains "xyz", so the
                    // entry is added.
                    val nameLowerCase = item.name.lowercase()
                    val maybeName =
                        nameLowerCase.contains(enum.searchableName.split("|")[0]) || nameLowerCase.contains(
                            enum.searchableName.split("|")[1]
                        )
                    if (maybeName) {
                        productEnumCandidates.add(enum)
                    }
                }
            }
        }

        if (productEnumCandidates.isNotEmpty()) {

            // When several entries match, the earliest declared one wins.
            val productEnum = productEnumCandidates[0]

            holder.dataBinding?.txtDeviceName?.text = productEnum.uiName
            holder.dataBinding?.imgDeviceIcon?.setImageResource(productEnum.resId)
        } else {
            holder.dataBinding?.txtDeviceName?.text = item.name
            holder.dataBinding?.imgDeviceIcon?.let {
                // With no product match, the icon falls back to the model stored for this address,
                // and the model is null when no record is found.
                val deviceInfo = DeviceInfo.getDeviceInfoToAddress(item.address)
                BindingAdapters.setDeviceIcon(it, item.type, deviceInfo?.model)
            }
        }



        if (DeviceHelper.isConnected(item.address)) {
            holder.dataBinding?.txtDeviceState?.setText(R.string.device_sprint_home_status_connected)
            holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.color_gps_green_color)
                ?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
        } else {
            holder.dataBinding?.txtDeviceState?.setText(R.string.st_offline)
            holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.grey_999999)
                ?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
        }
    }
}
