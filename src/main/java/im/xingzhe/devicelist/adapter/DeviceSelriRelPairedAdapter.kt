/*
 * Binds DeviceInfo2 records to paired-device rows through two paths. XLink devices take their
 * model and connection state from the XLink device cache, and other devices take theirs from the
 * stored model and DeviceHelper. A non-XLink row shows connected only after a read state for its
 * address has been passed to updateDisReadState or updateDisReadStates. Both store the state in a
 * map and then refresh the affected rows.
 */
package im.xingzhe.devicelist.adapter

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkServiceDevice
import co.lorvodex.xlink.tools.XLink

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.LayoutItemDevicePairedBinding
import im.xingzhe.devicelist.data.DeviceDisReadState
import im.xingzhe.lib.devices.core.utils.DeviceHelper

import device.panel.DeviceIcons
import im.xingzhe.databinding.BindingAdapters

class DeviceSelriRelPairedAdapter :
    BaseQuickAdapter<DeviceInfo2, BaseDataBindingHolder<LayoutItemDevicePairedBinding>>(R.layout.layout_item_device_paired) {

    /**
     * Read state per device address, kept across rebinds and never cleared. A missing address
     * counts as false.
     */
    private val disReadStates = mutableMapOf<String, Boolean>()

    override fun convert(
        holder: BaseDataBindingHolder<LayoutItemDevicePairedBinding>,
        item: DeviceInfo2
    ) {
        var deviceModel = item.deviceModel
        holder.dataBinding?.txtDeviceName?.text = item.deviceName
        if (item.isXLinkDevice) {
            val serviceDevice: IXLinkServiceDevice? = XLink.deviceManager.getDeviceCache(item.deviceAddress)
            // A blank or missing model from the cache keeps the model from the record.
            serviceDevice?.disModel?.value?.let {
                if (it.isNotBlank()) {
                    deviceModel = it
                }
            }

            holder.dataBinding?.imgDeviceIcon?.setImageResource(
                DeviceIcons.getIcon(item.deviceType, deviceModel)
            )
            // The same cache entry is read again as a Bluetooth device, and when it is not cached
            // the row shows offline.
            val bluetoothDevice: IXLinkBluetoothDevice? = XLink.deviceManager.getDeviceCache(item.deviceAddress)
            val isConnected = bluetoothDevice?.isConnected ?: false
            if (isConnected) {
                holder.dataBinding?.txtDeviceState?.setText(R.string.device_sprint_home_status_connected)
                holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.color_gps_green_color)?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
            } else {
                holder.dataBinding?.txtDeviceState?.setText(R.string.st_offline)
                holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.grey_999999)?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
            }
        } else {
            BindingAdapters.setDeviceIcon(
                holder.dataBinding?.imgDeviceIcon,
                item.deviceType,
                deviceModel
            )
            val connected = DeviceHelper.isConnected(item.deviceAddress)
            val disRead = disReadStates[item.deviceAddress] ?: false
            // Both checks must hold, so a connected device whose read state was never reported, or
            // was reported false, is shown offline.
            if (connected && disRead) {
                holder.dataBinding?.txtDeviceState?.setText(R.string.device_sprint_home_status_connected)
                holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.color_gps_green_color)?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
            } else {
                holder.dataBinding?.txtDeviceState?.setText(R.string.st_offline)
                holder.dataBinding?.txtDeviceState?.context?.resources?.getColor(R.color.grey_999999)?.let {
                    holder.dataBinding?.txtDeviceState?.setTextColor(it)
                }
            }
        }
    }

    fun updateDisReadState(state: DeviceDisReadState) {
        disReadStates[state.address] = state.isDisRead
        // The state is stored even when no row has this address, so it applies once such a row is
        // bound. Only the first matching row is refreshed.
        val position = data.indexOfFirst { it.deviceAddress == state.address }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun updateDisReadStates(states: List<DeviceDisReadState>) {
        states.forEach { state ->
            disReadStates[state.address] = state.isDisRead
        }
        // Every row is rebound once after all states are stored, rather than one refresh per
        // state.
        notifyDataSetChanged()
    }
}
