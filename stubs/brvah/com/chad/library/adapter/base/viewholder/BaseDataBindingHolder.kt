/* Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseDataBindingHolder (com.chad.library): a view
 * holder that binds its item view with data binding (no binding for a view that is not a binding
 * layout, such as the footer and load-more rows). */
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val dataBinding: BD? = runCatching { DataBindingUtil.bind<BD>(view) }.getOrNull()
}
