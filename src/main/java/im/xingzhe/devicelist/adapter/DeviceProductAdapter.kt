/*
 * Binds each DeviceListIndicator.ProductEnum entry to a row showing its display name and icon,
 * with a label for discontinued products.
 */
package im.xingzhe.devicelist.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.LayoutItemDeviceProductBinding
import im.xingzhe.devicelist.data.DeviceListIndicator

class DeviceProductAdapter : BaseQuickAdapter<DeviceListIndicator.ProductEnum, BaseDataBindingHolder<LayoutItemDeviceProductBinding>>(R.layout.layout_item_device_product) {

    override fun convert(
        holder: BaseDataBindingHolder<LayoutItemDeviceProductBinding>,
        item: DeviceListIndicator.ProductEnum
    ) {
        holder.dataBinding?.txtDeviceName?.text = item.uiName
        holder.dataBinding?.imgDeviceIcon?.setImageResource(item.resId)
        // GONE rather than INVISIBLE, so the label takes no space on current products, and a
        // recycled row has the label reset every time.
        holder.dataBinding?.txtDiscontinue?.visibility = if (item.discontinued) View.VISIBLE else View.GONE
    }
}
