/*
 * Shows DropDownItem entries in a RecyclerView, one row each with the item's text and icon
 * resource, and passes the tapped item to the callback given at construction; rows are inflated in
 * onCreateViewHolder and filled per position in onBindViewHolder.
 */
package im.xingzhe.util.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.databinding.LayoutDropdownChooseItemBinding

/**
 * 描述: 下拉列表Item Adapter
 */
class DropDownItemAdapter(
    val items: List<DropDownItem>,
    val clickListener: (DropDownItem) -> Unit) : RecyclerView.Adapter<DropDownItemAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutDropdownChooseItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: LayoutDropdownChooseItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DropDownItem) {
            binding.title.text = item.text
            binding.icon.setImageDrawable(ContextCompat.getDrawable(binding.root.context, item.icon))
            // Set again on each bind, so a recycled row reports the item it now shows, not an
            // earlier one.
            itemView.setOnClickListener { clickListener(item) }
        }
    }
}
