/* Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no registry here serves:
 * the RecyclerView adapter base that the app's list adapters extend, with its item clicks, footer
 * views (one row after the items) and its load-more row; only the members the app calls. */
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/**
 * Items take positions 0 to data.size-1, the footer row (when it has children) takes the next one,
 * and the load-more row, when shown, comes last; unlike the library, no header or empty-view row
 * is ever counted, so positions equal data indices.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var attachedRecyclerView: RecyclerView? = null
    val recyclerView: RecyclerView
        get() = checkNotNull(attachedRecyclerView) { "the adapter is not attached to a RecyclerView" }
    val context: Context
        get() = recyclerView.context

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var diffCallback: DiffUtil.ItemCallback<T>? = null
    private var footerLayout: LinearLayout? = null

    /**
     * This is built lazily for every adapter, and getItemCount already creates it; the library
     * gives one only to adapters that implement its LoadMoreModule interface and throws here for
     * the rest.
     */
    val loadMoreModule: BaseLoadMoreModule by lazy { BaseLoadMoreModule(this) }

    protected abstract fun convert(holder: VH, item: T)

    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    override fun getItemCount(): Int = getLoadMoreViewPosition() + if (loadMoreModule.hasLoadMoreView()) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position < data.size -> getDefItemViewType(position)
        position < getLoadMoreViewPosition() -> FOOTER_VIEW
        else -> LOAD_MORE_VIEW
    }

    fun hasFooterLayout(): Boolean = (footerLayout?.childCount ?: 0) > 0

    /** The row after the items (and the footer row, if any) where the load-more view stands. */
    fun getLoadMoreViewPosition(): Int = data.size + if (hasFooterLayout()) 1 else 0

    /** Adds [view] to the footer row (at [index], else last); returns its index there. */
    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1): Int {
        val layout = footerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footerLayout = this
        }
        (view.parent as? ViewGroup)?.removeView(view)
        val at = if (index < 0 || index > layout.childCount) layout.childCount else index
        layout.addView(view, at)
        if (layout.childCount == 1) notifyItemInserted(data.size)
        return at
    }

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == LOAD_MORE_VIEW) {
            return createBaseViewHolder(loadMoreModule.loadMoreView.getRootView(parent))
        }
        if (viewType == FOOTER_VIEW) {
            val layout = footerLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout)
            return createBaseViewHolder(layout)
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        bindViewClickListener(holder)
        onItemViewHolderCreated(holder, viewType)
        return holder
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    protected open fun onItemViewHolderCreated(viewHolder: VH, viewType: Int) {}

    protected fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** The holder class is the adapter's second type argument; it is built from its (View) constructor. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var type: Class<*>? = javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (argument in generic.actualTypeArguments) {
                    val raw = when (argument) {
                        is Class<*> -> argument
                        is ParameterizedType -> argument.rawType as? Class<*>
                        else -> null
                    }
                    if (raw != null && BaseViewHolder::class.java.isAssignableFrom(raw)) {
                        runCatching {
                            // An inner (non-static) holder class has no constructor that takes
                            // only a View, so the failure is swallowed, the search goes on and
                            // ends at a plain BaseViewHolder; the library builds inner holders
                            // with the adapter as their outer instance.
                            val constructor = raw.getDeclaredConstructor(View::class.java)
                            constructor.isAccessible = true
                            return constructor.newInstance(view) as VH
                        }
                    }
                }
            }
            type = type.superclass
        }
        return BaseViewHolder(view) as VH
    }

    protected open fun bindViewClickListener(viewHolder: VH) {
        onItemClickListener?.let { listener ->
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position)
            }
        }
        onItemLongClickListener?.let { listener ->
            viewHolder.itemView.setOnLongClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                position != RecyclerView.NO_POSITION && listener.onItemLongClick(this, v, position)
            }
        }
        onItemChildClickListener?.let { listener ->
            for (id in childClickViewIds) {
                viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    val position = viewHolder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) listener.onItemChildClick(this, v, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (getItemViewType(position)) {
            LOAD_MORE_VIEW -> return loadMoreModule.bind(holder, position)
            FOOTER_VIEW -> return
        }
        convert(holder, getItem(position))
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || position >= data.size) {
            onBindViewHolder(holder, position)
            return
        }
        convert(holder, getItem(position), payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedRecyclerView = null
    }

    open fun getItem(position: Int): T = data[position]

    open fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    open fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    /** Replaces the items with a copy of [list]. */
    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        loadMoreModule.reset()
        notifyDataSetChanged()
    }

    /** Takes [list] itself as the items. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        loadMoreModule.reset()
        notifyDataSetChanged()
    }

    open fun addData(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    open fun addData(position: Int, item: T) {
        data.add(position, item)
        notifyItemInserted(position)
    }

    open fun addData(items: Collection<T>) {
        val start = data.size
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    open fun setData(index: Int, item: T) {
        if (index >= data.size) return
        data[index] = item
        notifyItemChanged(index)
    }

    open fun removeAt(position: Int) {
        if (position >= data.size) return
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, data.size - position)
    }

    open fun remove(item: T) {
        val index = data.indexOf(item)
        if (index != -1) removeAt(index)
    }

    fun setDiffCallback(callback: DiffUtil.ItemCallback<T>) {
        diffCallback = callback
    }

    /** With a diff callback, changes between the items and [list] are dispatched one by one. */
    open fun setDiffNewData(list: MutableList<T>?) {
        // The diff runs at once on the calling thread, and the items switch to the new list before
        // updates are dispatched; the library computes it on a background thread and applies it
        // later on the main thread.
        val callback = diffCallback ?: return setNewInstance(list)
        val old = data
        val new = list ?: arrayListOf()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int): Boolean {
                val a = old[o] ?: return new[n] == null
                val b = new[n] ?: return false
                return callback.areItemsTheSame(a, b)
            }
            override fun areContentsTheSame(o: Int, n: Int): Boolean {
                val a = old[o] ?: return new[n] == null
                val b = new[n] ?: return false
                return callback.areContentsTheSame(a, b)
            }
        })
        data = new
        result.dispatchUpdatesTo(this)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    fun getOnItemClickListener(): OnItemClickListener? = onItemClickListener
    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) { onItemLongClickListener = listener }
    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) { onItemChildClickListener = listener }
    fun addChildClickViewIds(vararg viewIds: Int) { viewIds.forEach { childClickViewIds.add(it) } }

    companion object {
        const val LOAD_MORE_VIEW = 0x10000555
        const val FOOTER_VIEW = 0x10000333
    }
}
