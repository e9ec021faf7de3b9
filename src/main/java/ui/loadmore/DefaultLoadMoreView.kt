/*
 * Supplies the load-more footer for a BaseLoadMoreView-based list adapter. It inflates
 * brvah_quick_view_load_more as the root view. For each footer state (loading, complete, end and
 * failed) it returns the matching child view, found by id through the holder. Each of the four ids
 * must exist in that layout for getView to find it.
 */
package ui.loadmore

import im.xingzhe.R
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.getItemView

class DefaultLoadMoreView : BaseLoadMoreView() {

  override fun getRootView(parent: ViewGroup): View {
    return parent.getItemView(R.layout.brvah_quick_view_load_more)
  }

  override fun getLoadingView(holder: BaseViewHolder): View {
    return holder.getView(R.id.load_more_loading_view)
  }

  override fun getLoadComplete(holder: BaseViewHolder): View {
    return holder.getView(R.id.load_more_load_complete_view)
  }

  override fun getLoadEndView(holder: BaseViewHolder): View {
    return holder.getView(R.id.load_more_load_end_view)
  }

  override fun getLoadFailView(holder: BaseViewHolder): View {
    return holder.getView(R.id.load_more_load_fail_view)
  }

}
