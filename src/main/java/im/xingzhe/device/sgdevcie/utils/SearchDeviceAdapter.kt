/*
 * Lists scanned BLE devices of one chosen type in a RecyclerView, using two row layouts. addDevice
 * classifies each device from its lowercased, trimmed name and its scan record, and keeps only
 * those matching searchDeviceType. It keeps devicesFound as the source list, putting DFU items at
 * the front and others at the end, and diffs a copy into the adapter. updateDevice replaces an
 * entry by address in both lists and refreshes one row, while clear empties both lists.
 * defaultInstance returns a configured adapter, since it installs the diff callback and the two
 * item layouts.
 */
package im.xingzhe.device.sgdevcie.utils

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.lib.devices.utils.BleUtils
import java.util.Locale
import kotlin.math.abs

/**
 * 热更新搜索设备的适配器
 */

class SearchDeviceAdapter : BaseMultiItemQuickAdapter<BleDescriptionDevice, BaseViewHolder>(mutableListOf()) {

    /**
     * Called with the absolute RSSI, so smaller values mean a stronger signal. For example,
     * abs(-40) = 40 selects the 75% icon, and anything above 75 gets the 25% icon.
     */
    private fun getRssiImgRes(rssi: Int): Int {
        return when {
            rssi <= 25 -> R.drawable.ic_rssi_p100
            rssi in 26..50 -> R.drawable.ic_rssi_p75
            rssi in 51..75 -> R.drawable.ic_rssi_p50
            rssi in 75..150 -> R.drawable.ic_rssi_p25
            else -> R.drawable.ic_rssi_p25
        }
    }

    /**
     * Stays -1 until the caller sets it, and addDevice drops every device whose type from BleUtils
     * differs from it.
     */
    var searchDeviceType: Int = -1

    /**
     * Backing list kept apart from the adapter's data. setDiffNewData receives a copy, so later
     * edits here do not change the displayed list directly.
     */
    private val devicesFound: MutableList<BleDescriptionDevice> = mutableListOf()

    fun addDevice(bleDescriptionDevice: BleDescriptionDevice) {
        // A device with a null name is classified using the empty string.
        val type = BleUtils.getDeviceType(bleDescriptionDevice.name?.lowercase(Locale.ROOT)?.trim() ?: "", bleDescriptionDevice.scanRecord);
        if (type == searchDeviceType) {
            // 有序排列
            if (bleDescriptionDevice.itemType == TYPE_DFU_DEVICE) {
                bleDescriptionDevice.deviceType = type
                devicesFound.add(0, bleDescriptionDevice)
            } else {
                bleDescriptionDevice.deviceType = type
                devicesFound.add(bleDescriptionDevice)
            }
            setDiffNewData(devicesFound.toMutableList());
        }

    }

    fun clear() {
        setNewInstance(mutableListOf())
        devicesFound.clear()
    }

    fun updateDevice(bleDescriptionDevice: BleDescriptionDevice) {
        // Returns when the list is empty. An unknown address makes indexOfFirst return -1, which
        // the range check then skips.
        val index = data.takeIf { it.isNotEmpty() }?.indexOfFirst { it.address == bleDescriptionDevice.address } ?: return
        if (index >= 0 && index < data.size) {
            // Copies deviceType from the stored item, because the incoming object has not been
            // classified by addDevice.
            bleDescriptionDevice.deviceType = data[index].deviceType
            data[index] = bleDescriptionDevice
            devicesFound.indexOfFirst { it.address == bleDescriptionDevice.address }.takeIf { it >= 0 }?.let { devicesFound[it] = bleDescriptionDevice }
            notifyItemChanged(index)
        }

    }

    /**
     * DFU rows show only the name. Normal rows also show the raw RSSI, its signal icon and the
     * icon chosen for deviceType.
     */
    override fun convert(holder: BaseViewHolder, item: BleDescriptionDevice) {
        when (holder.itemViewType) {
            TYPE_NORMAL_DEVICE -> {
                holder.setText(R.id.tv_rssi, item.rssi.toString())
                holder.setText(R.id.tv_device_name, item.name)
                holder.setBackgroundResource(R.id.img_device_rssi, getRssiImgRes(abs(item.rssi)))
                holder.setText(R.id.tv_device_name, item.name)
                BindingAdapters.setDeviceIcon(holder.getView<ImageView>(R.id.iv_device_img), item.deviceType, "")
            }

            TYPE_DFU_DEVICE -> {
                holder.setText(R.id.tv_device_name, item.name)
            }
        }
    }

    companion object {
        const val TYPE_DFU_DEVICE = 1
        const val TYPE_NORMAL_DEVICE = 2
        fun defaultInstance(): SearchDeviceAdapter {
            return SearchDeviceAdapter().apply {
                setDiffCallback(object : DiffUtil.ItemCallback<BleDescriptionDevice>() {
                    override fun areItemsTheSame(
                        oldItem: BleDescriptionDevice,
                        newItem: BleDescriptionDevice
                    ): Boolean {
                        // Items count as the same only when both address and RSSI match. A changed
                        // RSSI therefore makes the diff treat the row as removed and inserted.
                        return oldItem.address == newItem.address && oldItem.rssi == newItem.rssi
                    }

                    override fun areContentsTheSame(
                        oldItem: BleDescriptionDevice,
                        newItem: BleDescriptionDevice
                    ): Boolean {
                        return newItem.rssi == oldItem.rssi
                    }

                })
                // Each item type maps to its own layout, and convert switches on these same
                // constants.
                addItemType(TYPE_DFU_DEVICE, R.layout.layout_search_dfu_device_item)
                addItemType(TYPE_NORMAL_DEVICE, R.layout.layout_search_normal_device_item)
            }
        }
    }

}
