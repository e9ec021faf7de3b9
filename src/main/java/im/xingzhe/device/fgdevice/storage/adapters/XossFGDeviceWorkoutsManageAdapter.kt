/*
 * Lists workout entries for multi-selection and stores the selection in each entry's checked flag.
 * Every bulk method rewrites all flags, redraws all rows and then calls onCheckedStateChanged. In
 * edit mode a row tap toggles one flag, redraws that row and calls the callback too. After any
 * change, a listener can re-read hasAnyChecked, isAllChecked or isSyncedAllChecked.
 */
package im.xingzhe.device.fgdevice.storage.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutFgWorkoutManagerItemBinding
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState

class XossFGDeviceWorkoutsManageAdapter : BaseQuickAdapter<WorkoutStruct, BaseDataBindingHolder<LayoutFgWorkoutManagerItemBinding>>(R.layout.layout_fg_workout_manager_item) {

    var isEditMode : Boolean = false
    set(value) {
        field = value
        notifyDataSetChanged()
    }
    /**
     * This is called after every selection change made through this adapter, and null means no
     * listener is notified.
     */
    var onCheckedStateChanged: (() -> Unit)? = null

    fun checkAll() {
        for (item in data) {
            item.checked = true
        }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    /**
     * Each flag flips on its own, so with three entries where only the first is checked, the
     * second and third end up checked.
     */
    fun checkInverse() {
        for (item in data) {
            item.checked = !item.checked
        }

        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    /**
     * The selection is replaced, not extended, so entries in any other state end up unchecked.
     */
    fun checkSynced() {
        for (item in data) {
            item.checked = item.state == WorkoutStructState.Synced
        }

        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    fun checkUnSynced() {
        for (item in data) {
            item.checked = item.state == WorkoutStructState.UnSynced
        }

        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    fun clearChecked() {
        for (item in data) {
            item.checked = false
        }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    fun getCheckedItem(): ArrayList<WorkoutStruct>  {
        return ArrayList(data.filter { it.checked })
    }

    fun hasAnyChecked(): Boolean {
        return data.any { it.checked }
    }

    fun isAllChecked(): Boolean {
        // Without the isNotEmpty check, all() would return true for an empty list, so this returns
        // false when there are no entries.
        return data.isNotEmpty() && data.all { it.checked }
    }

    fun isSyncedAllChecked(): Boolean {
        val syncedData = data.filter { it.state == WorkoutStructState.Synced }
        // Only synced entries count. With two synced entries both checked, this is true whatever
        // the unsynced entries hold, and with no synced entries it is false.
        return syncedData.isNotEmpty() && syncedData.all { it.checked }
    }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutFgWorkoutManagerItemBinding>,
        item: WorkoutStruct
    ) {
        val binding = holder.dataBinding
        if (binding != null) {
            binding.isEditMode = isEditMode
            binding.workout = item
            binding.rootLayout.setOnClickListener {
                if (isEditMode) {
                    item.checked = !item.checked
                    // The position is looked up from the item at click time instead of being
                    // captured when the row was bound.
                    notifyItemChanged(getItemPosition(item))
                    onCheckedStateChanged?.invoke()
                }
            }
            binding.checkbox.isChecked = item.checked
        }
    }
}
