/*
 * Binds saved SmartDevice entries into sensor list rows. Each row shows an icon, the name and the
 * current connection state, and types 2 and 19 also show a cadence mode label. The adapter starts
 * with an empty list, and BaseQuickAdapter calls convert for each row it binds.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.LayoutSensorListItemBinding
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.CadenceUtils
import im.xingzhe.model.database.DeviceInfo

/**
 * 已绑定（已保存的设备）
 */
class DevicePairedAdapter : BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<LayoutSensorListItemBinding>>(
    R.layout.layout_sensor_list_item, ArrayList()
) {

    /**
     * Looks up the stored DeviceInfo by address so the icon can use its model. When no record is
     * found, a null model is passed.
     */
    override fun convert(holder: BaseDataBindingHolder<LayoutSensorListItemBinding>, item: SmartDevice) {
        val dataBinding = holder.dataBinding
        // 设备图标
        val icon: ImageView? = dataBinding?.ivDeviceImg
        // 设备类型
        val type = item.type
        // 设备信息
        val deviceInfo = DeviceInfo.getDeviceInfoToAddress(item.address)
        // 设置设备图标
        BindingAdapters.setDeviceIcon(icon, type, deviceInfo?.model, item.name)

        dataBinding?.tvDeviceName?.text = item.name

        // A null or empty address counts as disconnected without asking DeviceHelper. Connected
        // rows get green text and all others grey.
        if (!item.address.isNullOrEmpty() && DeviceHelper.isConnected(item.address)) {
            dataBinding?.tvDeviceState?.text = holder.itemView.context.getString(R.string.device_sprint_home_status_connected)
            dataBinding?.tvDeviceState?.setTextColor(
                ContextCompat.getColor(context, R.color.color_gps_green_color)
            )
        } else {
            dataBinding?.tvDeviceState?.text = holder.itemView.context.getString(R.string.st_disconnected)
            dataBinding?.tvDeviceState?.setTextColor(
                ContextCompat.getColor(context, R.color.grey_999999)
            )
        }

        // 显示模式
        if (type == 2 || type == 19) {
            dataBinding?.tvDeviceMode?.visibility = View.VISIBLE
            // The label comes from item.flags. Both wheel and crank bits give the combined label,
            // a single bit gives its own label, and no bit hides the label.
            if (CadenceUtils.hasWheelRevolution(item.flags) && CadenceUtils.hasCrankRevolution(item.flags)) {
                dataBinding?.tvDeviceMode?.setText(R.string.device_cadence_label_wheel_and_crank)
            } else if (CadenceUtils.hasWheelRevolution(item.flags)) {
                dataBinding?.tvDeviceMode?.setText(R.string.device_cadence_label_wheel_mode)
            } else if (CadenceUtils.hasCrankRevolution(item.flags)) {
                dataBinding?.tvDeviceMode?.setText(R.string.device_cadence_label_crank_mode)
            } else {
                dataBinding?.tvDeviceMode?.visibility = View.GONE
            }
        } else {
            // Other types always hide the label, which also resets a recycled row that showed it
            // before.
            dataBinding?.tvDeviceMode?.visibility = View.GONE
        }

    }
}
