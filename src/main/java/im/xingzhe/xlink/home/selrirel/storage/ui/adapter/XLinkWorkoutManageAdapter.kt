/*
 * Shows a list of workout records with an optional edit mode in which each row gets a checkbox.
 * The checked flags live in a private list of immutable WorkoutRow values, and each change swaps
 * in a copy. Callers push data with submit, set selection in bulk with checkAll, checkSyncedOnly
 * and clearChecked, and read it back through the query methods. Every change to a checked flag,
 * whether bulk or from a tap, invokes onCheckedChanged so the host can refresh its selection
 * controls. Long clicks go to onItemLongClick with the record, the view and the position.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.lorvodex.xlink.core.model.data.WorkoutState
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import im.xingzhe.databinding.ItemXlinkWorkoutManageBinding
import kotlin.math.roundToInt

class XLinkWorkoutManageAdapter : RecyclerView.Adapter<XLinkWorkoutManageAdapter.VH>() {
    private val rows = mutableListOf<WorkoutRow>()

    /**
     * Setting this rebinds every row so the checkboxes show or hide at once, and the checked flags
     * stay as they were.
     */
    var editMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onCheckedChanged: (() -> Unit)? = null
    var onItemLongClick: ((WorkoutStruct, View, Int) -> Boolean)? = null

    /**
     * Replaces all rows and starts them unchecked, then reports the change so any selection shown
     * by the host resets.
     */
    fun submit(list: List<WorkoutStruct>) {
        rows.clear()
        rows.addAll(list.map { WorkoutRow(it, false) })
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    fun checkAll() {
        val updated = rows.map { it.copy(checked = true) }
        rows.clear()
        rows.addAll(updated)
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    /**
     * Checks the synced rows and unchecks rows in every other state, so an earlier selection of
     * other rows is dropped.
     */
    fun checkSyncedOnly() {
        val updated = rows.map { row ->
            row.copy(checked = row.struct.state == WorkoutState.Synced)
        }
        rows.clear()
        rows.addAll(updated)
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    fun clearChecked() {
        val updated = rows.map { it.copy(checked = false) }
        rows.clear()
        rows.addAll(updated)
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    /**
     * An empty list counts as not all checked.
     */
    fun isAllChecked(): Boolean {
        return rows.isNotEmpty() && rows.all { it.checked }
    }

    /**
     * Returns false when there are no synced rows, whatever the other rows hold.
     */
    fun isSyncedAllChecked(): Boolean {
        val syncedRows = rows.filter { it.struct.state == WorkoutState.Synced }
        return syncedRows.isNotEmpty() && syncedRows.all { it.checked }
    }

    fun hasAnyChecked(): Boolean {
        return rows.any { it.checked }
    }

    fun getCheckedStructs(): List<WorkoutStruct> {
        return rows.filter { it.checked }.map { it.struct }
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemXlinkWorkoutManageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(rows[position])
    }

    inner class VH(private val binding: ItemXlinkWorkoutManageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: WorkoutRow) {
            binding.cb.visibility = if (editMode) View.VISIBLE else View.GONE
            // The old listener is detached first, otherwise setting the bound value below would
            // fire it and report a change the user never made.
            binding.cb.setOnCheckedChangeListener(null)
            binding.cb.isChecked = row.checked
            binding.cb.setOnCheckedChangeListener { _, isChecked ->
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // Only the data is updated, with no notify, because the checkbox already shows
                    // the new state.
                    rows[pos] = rows[pos].copy(checked = isChecked)
                    onCheckedChanged?.invoke()
                }
            }
            binding.root.setOnClickListener {
                if (editMode) {
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        // A row tap flips the flag and rebinds this row so the checkbox follows
                        // it. The rebind detaches the listener before setting the box, so
                        // onCheckedChanged runs only once, from the next line.
                        rows[pos] = rows[pos].copy(checked = !rows[pos].checked)
                        notifyItemChanged(pos)
                        onCheckedChanged?.invoke()
                    }
                }
            }

            binding.root.setOnLongClickListener { view ->
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnLongClickListener false
                }
                // With no handler set, the long click is not consumed.
                onItemLongClick?.invoke(rows[pos].struct, view, pos) ?: false
            }

            val sizeText = formatSize(row.struct.size)
            binding.tvTitle.text = row.struct.name
            binding.tvSize.text = sizeText

            binding.llAttention.visibility = if (row.struct.state == WorkoutState.Broken) View.VISIBLE else View.GONE
            binding.imgStateBroken.visibility = if (row.struct.state == WorkoutState.Broken) View.VISIBLE else View.GONE
            binding.imgStateSynced.visibility = if (row.struct.state == WorkoutState.Synced) View.VISIBLE else View.GONE
            binding.imgStateUnSynced.visibility = if (row.struct.state == WorkoutState.UnSynced) View.VISIBLE else View.GONE
            binding.progressSyncing.visibility = if (row.struct.state == WorkoutState.Syncing) View.VISIBLE else View.GONE

            binding.tvSub.text = when (row.struct.state) {
                WorkoutState.UnSynced -> "未同步"
                WorkoutState.Recording -> "录制中"
                WorkoutState.Syncing -> "同步中"
                WorkoutState.Synced -> "已同步"
                WorkoutState.Broken -> "文件损坏"
            }
        }

        /**
         * Zero or negative sizes give "0B". For example, 1536 bytes is 1.5 KB, which is under 1
         * MB, and rounds to "2KB". 1,572,864 bytes is 1.5 MB, which becomes 15 / 10.0 and shows as
         * "1.5MB".
         */
        private fun formatSize(bytes: Long): String {
            if (bytes <= 0L) return "0B"
            val kb = bytes / 1024.0
            val mb = kb / 1024.0
            return if (mb >= 1.0) "${(mb * 10).roundToInt() / 10.0}MB" else "${kb.roundToInt()}KB"
        }
    }

}
