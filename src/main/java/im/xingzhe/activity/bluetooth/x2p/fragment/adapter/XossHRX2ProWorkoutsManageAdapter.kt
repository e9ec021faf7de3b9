/*
 * Binds workout entries to list rows that have a selection checkbox and a sync progress bar.
 * Selection lives in each item's checked field. Row clicks in edit mode and the bulk check methods
 * change that field, redraw the affected rows, then fire onCheckedStateChanged so the host can
 * refresh. The query methods only read checked. Sync display is driven by setSyncItem followed by
 * setProgress, which redraws just that row.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import im.xingzhe.R
import im.xingzhe.databinding.LayoutHrX2pWorkoutManagerItemBinding
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState

class XossHRX2ProWorkoutsManageAdapter :
    BaseQuickAdapter<WorkoutStruct, BaseDataBindingHolder<LayoutHrX2pWorkoutManagerItemBinding>>(R.layout.layout_hr_x2p_workout_manager_item) {

    /**
     * Click toggling depends on this flag. setEditMode changes it and redraws every row so the
     * bound edit-mode state updates.
     */
    private var editMode: Boolean = false
    internal var onCheckedStateChanged: (() -> Unit)? = null
    /**
     * Rows are matched to syncItem by name, not identity, so every row whose name equals it shows
     * the progress bar.
     */
    internal var syncItem: WorkoutStruct? = null
    internal var progress: Int = 0
    override fun convert(
        holder: BaseDataBindingHolder<LayoutHrX2pWorkoutManagerItemBinding>,
        item: WorkoutStruct
    ) {
        val dataBind = holder.dataBinding
        if (dataBind != null) {
            dataBind.isEditMode = this@XossHRX2ProWorkoutsManageAdapter.editMode
            dataBind.workout = item
            if (syncItem?.name == item.name) {
                dataBind.syncProgressBar.visibility = View.VISIBLE
                dataBind.syncProgressBar.progress = progress
            } else {
                // INVISIBLE rather than GONE keeps the bar's space, so row height stays the same
                // whether or not the row is syncing.
                dataBind.syncProgressBar.visibility = View.INVISIBLE
            }
            // Outside edit mode a click does nothing. In edit mode it flips checked, redraws only
            // this row, then invokes the callback.
            dataBind.itemLayout.setOnClickListener {
                if (this@XossHRX2ProWorkoutsManageAdapter.editMode) {
                    item.checked = !item.checked
                    this@XossHRX2ProWorkoutsManageAdapter.notifyItemChanged(getItemPosition(item))
                    this@XossHRX2ProWorkoutsManageAdapter.onCheckedStateChanged?.invoke()
                }
            }
            dataBind.checkbox.isChecked = item.checked
        }
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun getSyncItem(): WorkoutStruct? {
        return syncItem
    }

    /**
     * No redraw happens here; the new item only shows progress on its next bind, for example the
     * next setProgress call.
     */
    fun setSyncItem(syncItem: WorkoutStruct?) {
        this.syncItem = syncItem
    }
    fun setProgress(progress: Int) {
        this.progress = progress
        this.syncItem?.let {
            notifyItemChanged(data.indexOf(it))
        }
    }


    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        notifyDataSetChanged()
    }

    fun checkAll() {
        for (item in data) {
            item.checked = true
        }
        notifyDataSetChanged()
        this.onCheckedStateChanged?.invoke()
    }

    fun checkInverse() {
        data.forEach {
            it.checked = !it.checked
        }
        notifyDataSetChanged()
        this.onCheckedStateChanged?.invoke()
    }

    /**
     * Replaces the whole selection: for states [Synced, UnSynced, Synced] the checked flags become
     * [true, false, true].
     */
    fun checkSynced() {
        data.forEach {
            it.checked = it.state == WorkoutStructState.Synced
        }
        notifyDataSetChanged()
        this.onCheckedStateChanged?.invoke()
    }

    fun checkUnSynced() {
        data.forEach {
            it.checked = it.state == WorkoutStructState.UnSynced
        }
        notifyDataSetChanged()
        this.onCheckedStateChanged?.invoke()
    }

    fun clearChecked() {
        data.forEach {
            it.checked = false
        }
        notifyDataSetChanged()
        this.onCheckedStateChanged?.invoke()
    }

    /**
     * Returns a new list on each call, but its elements are the same item objects held by the
     * adapter.
     */
    fun getCheckedItem(): ArrayList<WorkoutStruct> {
        val result = arrayListOf<WorkoutStruct>()
        data.forEach {
            if (it.checked) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * An empty list gives false, so "all checked" is never true with nothing to check.
     */
    fun isAllChecked(): Boolean {
        if (data.isNotEmpty()) {
            data.forEach {
                if (!it.checked) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Only Synced items count: [Synced checked, UnSynced unchecked] gives true. With no Synced
     * items it gives false.
     */
    fun isSyncedAllChecked(): Boolean {
        val syncedItems = data.filter {
            it.state == WorkoutStructState.Synced
        }
        if (syncedItems.isNotEmpty()) {
            syncedItems.forEach {
                if (!it.checked) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun hasAnyChecked(): Boolean {
        if (data.isEmpty()) {
            return false
        }

        data.forEach {
            if (it.checked) {
                return true
            }
        }
        return false
    }

    fun getOnCheckedStateChanged(): (() -> Unit)? {
        return onCheckedStateChanged
    }

    fun setOnCheckedStateChanged(onCheckedStateChanged: (() -> Unit)?) {
        this.onCheckedStateChanged = onCheckedStateChanged
    }
}
