/*
 * Lists wheel-size options in a RecyclerView with one code-built TextView per row. The selected
 * circumference is kept outside the list items, so setSelectedLenMm rebinds every row, and
 * onBindViewHolder compares each option's lenMm with it to choose the text and background colours.
 * Diff treats two entries as the same item when their lenMm matches. Each bind sets a fresh click
 * listener that captures that row's option.
 */
package im.xingzhe.util.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.util.TireOption

/**
 * The wheel sizes to pick from: each row shows the size's name and its circumference in mm;
 * the row of the selected circumference is highlighted. A tap hands the option to onClick.
 */
class TireOptionAdapter(
    private val onClick: (TireOption) -> Unit,
) : ListAdapter<TireOption, TireOptionAdapter.Holder>(Diff) {

    /**
     * The circumference in mm to highlight. Any option whose lenMm equals it is drawn as selected,
     * so two options of the same length would both be highlighted.
     */
    private var selectedLenMm: Int? = null

    fun setSelectedLenMm(lenMm: Int?) {
        selectedLenMm = lenMm
        // A full rebind is needed because the items themselves are unchanged. A diff of the list
        // would find nothing to redraw when only the highlight moves.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, parent.resources.displayMetrics).toInt()
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = getItem(position)
        val selected = option.lenMm == selectedLenMm
        holder.text.text = "${option.desc}  ${option.lenMm} mm"
        holder.text.setTextColor(if (selected) Color.parseColor("#FFFFAF25") else Color.parseColor("#FF333333"))
        holder.text.setBackgroundColor(if (selected) Color.parseColor("#1AFFAF25") else Color.TRANSPARENT)
        holder.text.setOnClickListener { onClick(option) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private object Diff : DiffUtil.ItemCallback<TireOption>() {
        override fun areItemsTheSame(oldItem: TireOption, newItem: TireOption) = oldItem.lenMm == newItem.lenMm

        override fun areContentsTheSame(oldItem: TireOption, newItem: TireOption) = oldItem == newItem
    }
}
