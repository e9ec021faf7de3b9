/*
 * Lists segments fetched page by page through a shared LordeVioListViewModel, with pull-to-refresh
 * and automatic load-more, and opens MySingleSegmentRecordListActivity for a tapped segment.
 * Requests go out through getData, which turns page and limit into an offset. Responses come back
 * through mySegmentLiveData into handleResponse and notifyDataSet, which append segments not yet
 * shown to the adapter. The segments list, the segmentIds set and page form the paging state, and
 * a refresh or the first load resets all three before requesting again. Companion helpers take the
 * activity as a parameter and work on its members.
 */
package im.xingzhe.lordevio.list

import android.util.Log
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.R
import im.xingzhe.databinding.ActivityMySegmentViewAllBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmentmine.MySegmentResponse
import im.xingzhe.lordevio.bean.list.segmentmine.Segment
import im.xingzhe.lordevio.list.adapter.MySegmentAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.CustomLoadMoreView

class MySegmentViewAllActivity(
    private val layoutResId: Int = R.layout.activity_my_segment_view_all
) : BaseDBActivity<ActivityMySegmentViewAllBinding>() {

    val viewModel: LordeVioListViewModel by lazy { createViewModel(this) }
    /**
     * Page size sent with every request; it also scales page into the offset.
     */
    var limit = 15
    /**
     * Index of the next page to request; getData advances it each time a request is sent.
     */
    var page = 0
    private val segments = ArrayList<Segment>()
    /**
     * Ids of the segments already in the list, kept in step with segments so a repeated id from a
     * later page is not shown twice.
     */
    private val segmentIds = LinkedHashSet<Long>()
    val adapter: MySegmentAdapter by lazy { createAdapter(this) }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun initView(binding: ActivityMySegmentViewAllBinding) {
        setupActionBar(true)
        title = getTitleStr()

        viewModel.tipsMutableLiveData.observe(this, Observer<TipAction> { action -> showTip(this, action) })
        lifecycleScope.launchWhenResumed {
            // The observer is registered only once the activity first reaches the resumed state,
            // so responses posted earlier reach it only if the LiveData still holds them.
            viewModel.mySegmentLiveData.observe(this@MySegmentViewAllActivity, Observer<MySegmentResponse> { response -> handleResponse(this@MySegmentViewAllActivity, response) })
        }

        binding.refreshLayout.setOnRefreshListener { refreshData(this@MySegmentViewAllActivity) }
        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = LinearLayoutManager(this@MySegmentViewAllActivity, LinearLayoutManager.VERTICAL, false)
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                binding,
                this,
                adapter,
                view,
                position
            )
        }
        // The first load runs 100 ms after setup rather than straight away, through the path that
        // also turns on notifyPending.
        binding.recyclerview.postDelayed({ reloadFromStart(this@MySegmentViewAllActivity) }, 100)
    }

    private fun getTitleStr(): String {
        return getString(R.string.st_my_segment)
    }

    companion object {
        /**
         * Same reset as reloadFromStart but leaves notifyPending as it is, so a pull-to-refresh
         * before the first load has started fetches data that handleResponse will not show.
         */
        private fun refreshData(view: MySegmentViewAllActivity) = with(view) {
            segments.clear()
            segmentIds.clear()
            page = 0
            getData()
        }

        private fun reloadFromStart(view: MySegmentViewAllActivity) = with(view) {
            segments.clear()
            segmentIds.clear()
            page = 0
            getData()
            // Set only after the request is sent, so handleResponse skips any non-empty list it
            // gets before this point.
            notifyPending = true
        }

        private fun showTip(view: MySegmentViewAllActivity, action: TipAction) {
            action.msg?.also { view.snack(it, action.isSuccess) }
        }

        /**
         * A non-empty list goes to notifyDataSet only when notifyPending is set. An empty list
         * ends load-more. A null data or segments field changes nothing but the visible panel and
         * the spinner.
         */
        private fun handleResponse(activity: MySegmentViewAllActivity, response: MySegmentResponse) = with(activity) {
            showContent()
            response.data?.segments?.let { segmentList ->
                if (segmentList.isNotEmpty()) {
                    if (notifyPending) {
                        Log.e("notify", "once")
                        notifyDataSet(segmentList)
                    }
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }
            hideRefreshing()
        }

        private fun onRetry(view: View) { }

        private fun loadNextPage(view: MySegmentViewAllActivity) {
            view.getData()
        }
        private fun retryLoad(view: MySegmentViewAllActivity, retryView: View) {
            view.getData()
        }

        private fun onItemClick(
            binding: ActivityMySegmentViewAllBinding?,
            view: MySegmentViewAllActivity,
            adapter: BaseQuickAdapter<*, *>,
            clickView: View,
            position: Int
        ) {
            // Clicks are ignored while a refresh runs. Items with no dorrorix_id or no title do not
            // navigate.
            if (binding != null && !binding.refreshLayout.isRefreshing) {
                (view.adapter.data[position] as Segment).dorrorix_id?.let { dorrorixId ->
                    (view.adapter.data[position] as Segment).title?.let { title ->
                        MySingleSegmentRecordListActivity.goMySingleSegmentRecordListActivity(
                            view,
                            dorrorixId.toLong(),
                            title
                        )
                    }
                }
            }
        }


        /**
         * Uses the same scope key as LordeVioListActivity rather than a view model private to
         * this screen.
         */
        private fun createViewModel(activity: MySegmentViewAllActivity): LordeVioListViewModel =
            activity.createViewModelFromScope(
                LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
                LordeVioListViewModel::class.java
            )

        private fun createAdapter(activity: MySegmentViewAllActivity): MySegmentAdapter =
            MySegmentAdapter().apply {
                loadMoreModule.setLoadMoreView(CustomLoadMoreView())
                loadMoreModule.setAutoLoadMore(true)
                // With this false, load-more does not fire while the first page does not fill the
                // screen.
                loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
                loadMoreModule.setOnLoadMoreListener { loadNextPage(activity) }
            }
    }

    // Responses are only shown once the delayed initial load has been started
    private var notifyPending = false;

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun showContent() {
        binding?.recyclerview?.visibility = View.VISIBLE
        binding?.llNoNetwork?.visibility = View.GONE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { onRetry(it) }
    }

    private fun showError() {
        binding?.recyclerview?.visibility = View.GONE
        binding?.llNoNetwork?.visibility = View.VISIBLE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { retryLoad(this, it) }
    }

    private fun getData() {
        // Offline, page is not advanced, so a later retry or load-more asks for the same offset
        // again.
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showError()
            hideRefreshing()
            return
        }

        // Post-increment uses the old page: with limit 15, page 0 gives offset 0 and leaves page
        // at 1, and the next call gives offset 15.
        val offset = page++ * limit
        viewModel.requestMySegmentList(offset, limit)
    }

    private fun notifyDataSet(segmentList: List<Segment>) {
        if (segmentList.isEmpty()) {
            // handleResponse never passes an empty list here, so this branch only matters for
            // other callers.
            adapter.loadMoreModule.loadMoreEnd(false)
            binding?.refreshLayout?.isRefreshing = false
            return;
        }
        // Skip segments that are already shown
        val visibleSegments = ArrayList<Segment>()
        segmentList.forEach { segment ->
            val id = segment.dorrorix_id
            // add() returns false for an id that is already shown, so duplicates across pages are
            // dropped. Segments without dorrorix_id are never shown.
            if (id != null && segmentIds.add(id)) {
                visibleSegments.add(segment)
            }
        }
        // Every segment in the page was a duplicate or had no dorrorix_id, which is treated the
        // same as reaching the end of the data.
        if (visibleSegments.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(false)
            binding?.refreshLayout?.isRefreshing = false
            return
        }
        segments.addAll(visibleSegments)
        // The whole accumulated list is handed to the adapter each time, not just the new page.
        adapter.setList(segments)
        binding?.refreshLayout?.isRefreshing = false
    }
}
