/*
 * Lists device routes with a checkbox on each row. The selection lives in each Route's own checked
 * flag. In edit mode, tapping a row toggles that flag, while checkAll, clearChecked and
 * getCheckedItem set or read the same flags across the whole list.
 */
package im.xingzhe.device.sgdevcie.storage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSgLordevioManagerItemBinding
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Route

class XossDeviceLordeVioManageAdapter : BaseQuickAdapter<Route, BaseDataBindingHolder<LayoutSgLordevioManagerItemBinding>>(R.layout.layout_sg_lordevio_manager_item) {

    /**
     * Changing the mode rebinds every row so each one picks up the new value.
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun checkAll() {
        data.forEach { d -> d.checked = true }
        notifyDataSetChanged()
    }

    fun clearChecked() {
        data.forEach { d -> d.checked = false }
        notifyDataSetChanged()
    }

    fun getCheckedItem(): List<Route> {
        return data.filter { it.checked }
    }

    override fun convert(holder: BaseDataBindingHolder<LayoutSgLordevioManagerItemBinding>, item: Route) {
        holder.dataBinding?.run {
            isEditMode = this@XossDeviceLordeVioManageAdapter.isEditMode
            route = item
            llRoot.setOnClickListener {
                if (this@XossDeviceLordeVioManageAdapter.isEditMode) {
                    val isChecked = item.checked
                    item.checked = !isChecked
                    // Rebinding only the tapped row refreshes its checkbox from the toggled flag.
                    notifyItemChanged(getItemPosition(item))
                }
            }
            // The checkbox is set from item.checked on every bind rather than keeping state of its
            // own.
            checkbox.isChecked = item.checked
        }
    }

}
