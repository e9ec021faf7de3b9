/*
 * Shows search history strings as rows and reports taps by position. Tapping the text calls
 * onSearch and tapping the delete area calls onDelete; both do nothing until assigned.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutItemLordevioSearchHistoryBinding
import java.util.ArrayList

class SearchHistoryAdapter : BaseQuickAdapter<String, BaseDataBindingHolder<LayoutItemLordevioSearchHistoryBinding>>(R.layout.layout_item_lordevio_search_history, ArrayList()) {

    var onDelete: (Int) -> Unit = {}
    var onSearch: (Int) -> Unit = {}

    override fun convert(holder: BaseDataBindingHolder<LayoutItemLordevioSearchHistoryBinding>, item: String) {
        // Listeners are set on every bind because holders are reused, and the position is resolved
        // from the item when the tap happens.
        holder.dataBinding?.llDeleteHistory?.setOnClickListener { onDelete.invoke(getItemPosition(item)) }
        holder.dataBinding?.txtContent?.text = item
        holder.dataBinding?.txtContent?.setOnClickListener { onSearch.invoke(getItemPosition(item)) }
    }
}
