/*
 * Lists SmartDevice entries in a load-more capable adapter, showing the icon for the stored model,
 * the name, and a connected or offline status with a green dot when connected. Rows can be found
 * and removed by device address.
 */
package im.xingzhe.devicelist.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.ItemSelriRelDeviceListBinding
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.util.ui.setDrawableLeft

import im.xingzhe.databinding.BindingAdapters

import java.util.ArrayList

class DevicesSelriRelAdater	: BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<ItemSelriRelDeviceListBinding>>(R.layout.item_bike_computer_device_list,
    ArrayList()
), LoadMoreModule {

    fun getItemPosition(address: String): Int {
        // Linear scan returning the position of the first device with this address, or -1 when
        // none matches.
        for (jian in data) {
            if (jian.address == address) {
                return getItemPosition(jian)
            }
        }
        return -1
    }

    fun removeDevice(address: String) {
        val index = getItemPosition(address)
        // unknown address: nothing to remove
        if (index < 0) {
            return
        }
        removeAt(index)
    }

    override fun convert( holder: BaseDataBindingHolder<ItemSelriRelDeviceListBinding>, item: SmartDevice) {
        // Nothing is bound while the holder has no data binding.
        holder.dataBinding?.let {
            BindingAdapters.setDeviceIcon(
                it.imgDeviceIcon,
                item.type,
                DeviceInfo.getDeviceInfoToAddress(item.address)?.model
            )
            it.txtDeviceName.text = item.name
            if (DeviceHelper.isConnected(item.address)){
                it.txtDeviceState.setText(R.string.device_sprint_home_status_connected)
                // The cast expects the row's context to be an Activity.
                it.txtDeviceState.setDrawableLeft(
                    R.drawable.shape_green_8dp_dot,
                    it.txtDeviceState.context as Activity
                )
            } else {
                it.txtDeviceState.setText(R.string.st_offline)
                // Clearing the drawables removes a dot left behind by a recycled connected row.
                it.txtDeviceState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }
}
