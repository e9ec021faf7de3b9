/*
 * Shows route entries in a list and stores the multi-selection in each entry's own checked flag.
 * Setting isEditMode redraws every row, and checkAll and clearChecked rewrite all flags.
 * getCheckedItem reads the flags back in list order. A row tap toggles its flag only in edit mode
 * and only for entries with a positive size.
 */
package im.xingzhe.device.fgdevice.storage.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutFgLordevioManagerItemBinding
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import im.xingzhe.util.text.ToastUtils2

class XossFGDeviceLordeVioManageAdapter : BaseQuickAdapter<LordevioStruct, BaseDataBindingHolder<LayoutFgLordevioManagerItemBinding>>(R.layout.layout_fg_lordevio_manager_item) {

    /**
     * The setter refreshes every row so that each binding picks up the new mode.
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun checkAll() {
        for (item in data) {
            item.checked = true
        }
        notifyDataSetChanged()
    }

    fun clearChecked() {
        for (item in data) {
            item.checked = false
        }
        notifyDataSetChanged()
    }

    /**
     * Builds a new list on each call, in adapter order, and returns an empty list when nothing is
     * checked.
     */
    fun getCheckedItem(): List<LordevioStruct> {
        val selectedItems = ArrayList<LordevioStruct>()
        for (item in data) {
            if (item.checked) {
                selectedItems.add(item)
            }
        }
        return selectedItems
    }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutFgLordevioManagerItemBinding>,
        item: LordevioStruct
    ) {
        val binding = holder.dataBinding;
        if (binding != null) {
            binding.isEditMode = isEditMode
            binding.route = item
            binding.rootLayout.setOnClickListener {
                // The size check runs first, so a zero-size entry shows the toast even outside
                // edit mode.
                if (item.size > 0) {
                    if (isEditMode) {
                        item.checked = !item.checked
                        notifyItemChanged(getItemPosition(item))
                    }
                } else {
                    // Empty (0 KB) route books can't be selected
                    ToastUtils2.toast(context, R.string.st_delete_0kb_data)
                }
            }
            // This is set on every bind because a recycled row would otherwise keep the previous
            // entry's checkbox state.
            binding.checkbox.isChecked = item.checked
        }
    }
}
