/*
 * Binds scanned Bluetooth devices to list rows. For each SmartDevice it sets an icon from the
 * stored record for its address, the name, a signal image and the raw rssi text, and it always
 * shows the not-connected state.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.LayoutSensorListItemBinding
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.model.database.DeviceInfo

import kotlin.math.abs

class DeviceScanedAdapter :
    BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<LayoutSensorListItemBinding>>(
        R.layout.layout_sensor_list_item, mutableListOf()
    ) {

    // rssi is the absolute signal value; smaller means a stronger signal
    private fun getRssiImgRes(rssi: Int): Int {
        // Uses the absolute value: rssi -60 gives 60, which falls in 51 to 75 and picks the half
        // image. 25 or less is full; 76 and up, including above 150, gets the quarter image.
        if (rssi <= 25) return R.drawable.ic_rssi_p100
        if (26 <= rssi && rssi < 51) return R.drawable.ic_rssi_p75
        if (51 <= rssi && rssi < 76) return R.drawable.ic_rssi_p50
        if (75 <= rssi && rssi < 151) return R.drawable.ic_rssi_p25
        return R.drawable.ic_rssi_p25
    }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutSensorListItemBinding>,
        item: SmartDevice
    ) {
        BindingAdapters.setDeviceIcon(
            holder.dataBinding?.ivDeviceImg,
            item.type,
            DeviceInfo.getDeviceInfoToAddress(item.address)?.model,
            item.name
        )

        val device = item
        holder.dataBinding?.tvDeviceName?.text = device.name
        // Visibility is set on every bind because rows are reused, so an earlier item's state must
        // be reset.
        holder.dataBinding?.llUnConnect?.visibility = View.VISIBLE
        holder.dataBinding?.llConnected?.visibility = View.GONE
        holder.dataBinding?.tvDeviceMode?.visibility = View.GONE
        holder.dataBinding?.tvDeviceDes?.visibility = View.GONE

        holder.dataBinding?.imgDeviceRssi?.setBackgroundResource(
            getRssiImgRes(
                abs(
                    device.rssi
                )
            )
        )
        holder.dataBinding?.tvRssi?.text = device.rssi.toString()

    }
}
