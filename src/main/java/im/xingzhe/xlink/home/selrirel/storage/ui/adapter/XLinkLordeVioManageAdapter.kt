/*
 * Lists deletable items and lets the user tick them for deletion while edit mode is on. submit
 * turns each IDeletable into a row holding a display title, a byte size and a checked flag.
 * Checkbox taps, row taps, checkAll and clearChecked all change that flag and then fire
 * onCheckedChanged, so a listener can call hasAnyChecked or getCheckedDeletables to refresh its
 * own controls. Turning editMode on or off rebinds every row so the checkboxes appear or
 * disappear, and a long press passes the row's item, title, view and position to onItemLongClick.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.lorvodex.xlink.core.model.data.Route
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import im.xingzhe.databinding.ItemXlinkLordevioManageBinding
import kotlin.math.roundToInt

class XLinkLordeVioManageAdapter(
) : RecyclerView.Adapter<XLinkLordeVioManageAdapter.VH>() {

    private val items = mutableListOf<LordeVioRow>()

    /**
     * Receives the item, its title, the pressed view and its position; the Boolean it returns
     * tells the view whether the long press was consumed.
     */
    var onItemLongClick: ((IDeletable, String, View, Int) -> Boolean)? = null

    var editMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Takes no arguments, so listeners must query the adapter itself to learn what is checked.
     */
    var onCheckedChanged: (() -> Unit)? = null

    /**
     * Replaces the whole list and clears every check, even for items that were checked before.
     */
    fun submit(list: List<IDeletable>) {
        items.clear()
        items += list.map { r ->
            when (r) {
                is LordeVioStruct -> LordeVioRow(
                    deletable = r,
                    title = "ID: ${r.name}",
                    sizeBytes = r.size,
                    checked = false,
                )
                is Route -> LordeVioRow(
                    deletable = r,
                    title = "ID: ${r.rid}",
                    sizeBytes = r.size ?: 0,
                    checked = false,
                )
                else -> LordeVioRow(
                    deletable = r,
                    title = r.getFileNameForDelete(),
                    sizeBytes = 0L,
                    checked = false,
                )
            }
        }
        notifyDataSetChanged()
        // Fired so selection-dependent controls reset after the list is replaced.
        onCheckedChanged?.invoke()
    }

    fun checkAll() {
        items.forEachIndexed { i, r -> items[i] = r.copy(checked = true) }
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    fun clearChecked() {
        items.forEachIndexed { i, r -> items[i] = r.copy(checked = false) }
        notifyDataSetChanged()
        onCheckedChanged?.invoke()
    }

    fun hasAnyChecked() = items.any { it.checked }

    fun getCheckedDeletables(): List<IDeletable> = items.filter { it.checked }.map { it.deletable }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemXlinkLordevioManageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    inner class VH(private val binding: ItemXlinkLordevioManageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(row: LordeVioRow) {
            binding.cb.visibility = if (editMode) View.VISIBLE else View.GONE
            // The old listener is detached first; otherwise setting isChecked on a recycled view
            // would write this row's state into the row it showed before.
            binding.cb.setOnCheckedChangeListener(null)
            binding.cb.isChecked = row.checked
            binding.cb.setOnCheckedChangeListener { _, isChecked ->
                val p = bindingAdapterPosition
                if (p != RecyclerView.NO_POSITION) {
                    // No notify call is made here, since the checkbox already shows the new state.
                    items[p] = items[p].copy(checked = isChecked)
                    onCheckedChanged?.invoke()
                }
            }

            binding.root.setOnClickListener {
                // Outside edit mode a tap does nothing, and the checkbox is hidden.
                if (!editMode) return@setOnClickListener
                val p = bindingAdapterPosition
                if (p != RecyclerView.NO_POSITION) {
                    val next = !items[p].checked
                    items[p] = items[p].copy(checked = next)
                    // Rebinding makes the checkbox show the toggled state, and because bind
                    // detaches the listener first, the change is not applied twice.
                    notifyItemChanged(p)
                    onCheckedChanged?.invoke()
                }
            }

            binding.root.setOnLongClickListener {
                val p = bindingAdapterPosition
                if (p == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                val data = items[p]
                // With no callback set the press is reported as not consumed.
                return@setOnLongClickListener onItemLongClick?.invoke(
                    data.deletable,
                    data.title,
                    it,
                    p
                ) ?: false
            }

            binding.tvTitle.text = row.title
            binding.tvSub.text = row.sizeBytes.formatSize()
        }

        /**
         * Uses binary units: 1,572,864 bytes gives 1.5MB with one decimal, and 2,000 bytes gives
         * about 1.95 KB, which is rounded to 2KB.
         */
        private fun Long.formatSize(): String {
            val bytes = this
            // Zero and negative sizes both show as 0B.
            if (bytes <= 0) return "0B"
            val kb = bytes / 1024.0
            val mb = kb / 1024.0
            return when {
                mb >= 1.0 -> "${(mb * 10).roundToInt() / 10.0}MB"
                else -> "${kb.roundToInt()}KB"
            }
        }
    }
}
