/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. It inflates a custom
 * layout and hands the adapter the child view for each state: loading, failed, complete and ended.
 */
package im.xingzhe.util.ui

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import im.xingzhe.R

class CustomLoadMoreView : BaseLoadMoreView() {
    /**
     * The root must contain the four ids that the getters below fetch from the holder.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.layout_custom_load_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }
}
