/* Stand-in for BaseRecyclerViewAdapterHelper 3.x's load-more footer view (com.chad.library): shows
 * the child that matches the load state. */
package com.chad.library.adapter.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

enum class LoadMoreStatus { Complete, Loading, Fail, End }

abstract class BaseLoadMoreView {

    var isLoadEndMoreGone = false

    abstract fun getRootView(parent: ViewGroup): View
    abstract fun getLoadingView(holder: BaseViewHolder): View
    abstract fun getLoadComplete(holder: BaseViewHolder): View
    abstract fun getLoadEndView(holder: BaseViewHolder): View
    abstract fun getLoadFailView(holder: BaseViewHolder): View

    open fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        show(getLoadingView(holder), loadMoreStatus == LoadMoreStatus.Loading)
        show(getLoadComplete(holder), loadMoreStatus == LoadMoreStatus.Complete)
        show(getLoadFailView(holder), loadMoreStatus == LoadMoreStatus.Fail)
        show(getLoadEndView(holder), loadMoreStatus == LoadMoreStatus.End && !isLoadEndMoreGone)
    }

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/** The footer used until the app sets its own: a text line that names the state. */
class SimpleLoadMoreView : BaseLoadMoreView() {
    private val views = HashMap<ViewGroup, View>()

    /**
     * This builds four tagged text lines in code and finds them by tag; the library's simple view
     * inflates its own layout, with a progress indicator while loading.
     */
    override fun getRootView(parent: ViewGroup): View {
        val context = parent.context
        val root = android.widget.FrameLayout(context)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for ((tag, text) in listOf("loading" to "Loading…", "complete" to "", "end" to "No more", "fail" to "Tap to retry")) {
            val line = android.widget.TextView(context)
            line.tag = tag
            line.text = text
            line.gravity = android.view.Gravity.CENTER
            line.setPadding(0, 24, 0, 24)
            root.addView(line)
        }
        return root
    }

    override fun getLoadingView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("loading")
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("complete")
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("end")
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("fail")
}
