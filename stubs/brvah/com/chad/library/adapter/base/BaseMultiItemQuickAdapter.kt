/* Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseMultiItemQuickAdapter (com.chad.library):
 * an adapter whose items name their own layout through MultiItemEntity.itemType. */
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Unregistered types are caught here through the -1 default, while BRVAH's own check
        // rejects 0, so the two differ only for a type registered with layout id 0.
        val layout = layouts.get(viewType, -1)
        require(layout != -1) { "no layout for item type $viewType: call addItemType first" }
        return createBaseViewHolder(parent, layout)
    }
}
