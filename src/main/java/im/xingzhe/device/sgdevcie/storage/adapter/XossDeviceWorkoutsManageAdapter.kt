/*
 * Lists device workouts with a checkbox on each row and keeps the selection in each Workout's
 * checked flag. The bulk selectors (all, inverse, synced only, none) and row taps in edit mode
 * change these flags, refresh the rows and then fire onCheckedStateChanged. isAllChecked,
 * hasAnyChecked, isSyncedAllChecked and getCheckedItem read the same flags.
 */
package im.xingzhe.device.sgdevcie.storage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSgWorkoutManagerItemBinding
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState

class XossDeviceWorkoutsManageAdapter : BaseQuickAdapter<Workout, BaseDataBindingHolder<LayoutSgWorkoutManagerItemBinding>>(R.layout.layout_sg_workout_manager_item) {

    var isEditMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Invoked after each selection change made through this adapter, always after the affected
     * rows have been refreshed.
     */
    var onCheckedStateChanged: (() -> Unit)? = null

    fun checkInverse() {
        data.forEach { d -> d.checked = !d.checked }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    fun checkAll() {
        data.forEach { d -> d.checked = true }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    /**
     * Checks exactly the Synced workouts and unchecks all others; for example, states [Synced,
     * other, Synced] give checked [true, false, true].
     */
    fun checkSynced() {
        data.forEach { d -> d.checked = d.state == WorkoutState.Synced }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    fun clearChecked() {
        data.forEach { d -> d.checked = false }
        notifyDataSetChanged()
        onCheckedStateChanged?.invoke()
    }

    /**
     * An empty list counts as not all checked, so it returns false.
     */
    fun isAllChecked(): Boolean {
        if (data.isEmpty()) {
            return false
        }
        data.forEach { d ->
            if (!d.checked) {
                return false
            }
        }
        return true
    }

    fun hasAnyChecked(): Boolean {
        if (data.isEmpty()) {
            return false
        }
        data.forEach { d ->
            if (d.checked) {
                return true
            }
        }
        return false
    }

    fun getCheckedItem(): ArrayList<Workout> {
        val selected: ArrayList<Workout> = arrayListOf()
        data.forEach { d ->
            if (d.checked) {
                selected.add(d)
            }
        }
        return selected
    }

    /**
     * Only Synced workouts are considered. With two checked Synced items and one unchecked
     * unsynced item it returns true, and with no Synced items it returns false.
     */
    fun isSyncedAllChecked(): Boolean {
        val syncList = data.filter {
            it.state == WorkoutState.Synced
        }
        if (syncList.isEmpty()) {
            return false
        }
        syncList.forEach { d ->
            if (!d.checked) {
                return false
            }
        }
        return true
    }

    override fun convert(holder: BaseDataBindingHolder<LayoutSgWorkoutManagerItemBinding>, item: Workout) {
        holder.dataBinding?.run {
            isEditMode = this@XossDeviceWorkoutsManageAdapter.isEditMode
            workout = item
            llRoot.setOnClickListener {
                if (this@XossDeviceWorkoutsManageAdapter.isEditMode) {
                    val isChecked = item.checked
                    item.checked = !isChecked
                    notifyItemChanged(getItemPosition(item))
                    // The callback fires only in edit mode, after the tapped row has been rebound.
                    onCheckedStateChanged?.invoke()
                }
            }
            checkbox.isChecked = item.checked
        }
    }
}
