package im.xingzhe.lordevio.list

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.R
import im.xingzhe.databinding.ActivityNearbySegmentViewAllBinding
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmenthot.Data
import im.xingzhe.lordevio.bean.list.segmenthot.HotSegmentListResponse
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.HotSegmentHorizontalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.CustomLoadMoreView

/**
 * Screen that lists nearby segments page by page, with pull-to-refresh and automatic load-more,
 * and opens a segment's detail screen on tap.
 */
class NearbySegmentViewAllActivity(
    private val layoutId: Int = R.layout.activity_nearby_segment_view_all
): BaseDBActivity<ActivityNearbySegmentViewAllBinding>(){

    /**
     * The view model comes from the scope named by LordeVioListActivity, not from this activity
     * alone.
     */
    val viewModel: LordeVioListViewModel by lazy { createViewModel(this) }
    /**
     * Zero-based index of the next page to request; getData uses it for the offset and then
     * increments it.
     */
    var page: Int = 0
    var limit = 15
    /**
     * All items loaded so far, across pages. The adapter is reset to this list, and item clicks
     * index into it, so both must stay in step.
     */
    private var segments = mutableListOf<Data>()
    val adapter: HotSegmentHorizontalAdapter by lazy {
        createAdapter(this)
    }
    private val titleStr: String
        get() {
            return getString(R.string.st_nearby_segment)
        }
    /**
     * Set just after the first delayed request. While it is false, non-empty results are not
     * appended.
     */
    private var refreshRequested: Boolean = false


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityNearbySegmentViewAllBinding) {
        setupActionBar(true)
        title = titleStr

        with(viewModel) {
            tipsMutableLiveData.observe(this@NearbySegmentViewAllActivity) {
                this@NearbySegmentViewAllActivity.showTip(it)
            }
            nearbySegmentLiveData.observe(this@NearbySegmentViewAllActivity) {
                onSegmentsLoaded(it)
            }
        }
        binding.refreshLayout.setOnRefreshListener { onRefresh() }
        val recyclerView = binding.recyclerview
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this@NearbySegmentViewAllActivity,
            RecyclerView.VERTICAL, false)
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            onItemClick(binding, baseQuickAdapter, view, i)
        }
        // Runs the first load 100 ms after setup, starting from an empty list and page 0.
        runOnMainThreadDelay(100L) {
            segments.clear()
            page = 0
            getData()
            refreshRequested = true
        }
    }

    private fun onSegmentsLoaded(data: HotSegmentListResponse?) {
        this.dismissLoadingDialog()
        this.showContent()
        // A null or empty page ends load-more. A non-empty page is appended only once the first
        // load has been requested.
        if(data?.data.isNullOrEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
        } else if(refreshRequested) {
            data?.data?.let { notifyDataSet(it) }
        }
        // Stops the refresh spinner whatever the result was.
        hideRefreshing()
    }

    private fun onRefresh() {
        // Clears the list and restarts from offset 0. The adapter still shows the old items until
        // new data arrives.
        segments.clear()
        page = 0
        getData()
    }

    private fun onItemClick(
        binding: ActivityNearbySegmentViewAllBinding?,
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        dataIndex: Int
    ) {
        // Clicks are ignored while refreshing, because segments may already be cleared and the
        // clicked index would not match it.
        if(binding != null && !binding.refreshLayout.isRefreshing) {
            val id = segments[dataIndex].dorrorix_id
            val fragmentActivity = this.activity
            if (fragmentActivity != null && id != null) {
                LordeVioDetailActivity.goLordeVioDetailActivity(fragmentActivity, id.toLong())
            }
        }
    }

    private fun getData() {
        // When offline, returns before page is incremented, so a retry asks for the same offset
        // again.
        if (!LiveNetworkMonitor.getInstance().isConnected()) {
            showNetworkError()
            hideRefreshing()
            return
        }
        // The postfix increment sends the old page number. Page 0 gives offset 0 and page becomes
        // 1; the next call gives offset 15.
        viewModel.requestNearbySegmentList(limit, limit * page++)
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun showNetworkError() {
        binding?.let {
            it.recyclerview?.visibility = View.GONE
            it.llNoNetwork?.visibility = View.VISIBLE
            // The retry button reloads the page that failed.
            it.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { v ->
                onRetryClick(v)
            }
        }
    }

    private fun onRetryClick(v: View?) {
        getData()
    }

    private fun showTip(tipAction: TipAction) {
        tipAction.msg?.let { snack(it) }
    }

    /**
     * Called for every result, so any earlier no-network state is hidden once a response arrives.
     */
    private fun showContent() {
        binding?.let {
            it.recyclerview?.visibility = View.VISIBLE
            it.llNoNetwork?.visibility = View.GONE
            it.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { v ->
                onEmptyClick(v)
            }
        }
    }

    private fun onEmptyClick(v: View?) {
    }

    private fun createViewModel(activityParam: NearbySegmentViewAllActivity): LordeVioListViewModel {
        return activityParam.createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java
        )
    }

    private fun createAdapter(activity: NearbySegmentViewAllActivity): HotSegmentHorizontalAdapter {
        return HotSegmentHorizontalAdapter().apply {
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            // With auto load-more, scrolling to the end calls loadMore, which requests the next
            // page through getData. Load-more does not start while the list is shorter than the
            // screen.
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener { loadMore(activity) }
        }
    }

    private fun loadMore(activity: NearbySegmentViewAllActivity) {
        activity.getData()
    }

    /**
     * Appends the new page, then hands the whole accumulated list to the adapter.
     */
    private fun notifyDataSet(dataToAppend: List<Data>) {
        segments.addAll(dataToAppend)
        adapter.setList(segments)
        binding?.refreshLayout?.isRefreshing = false
        // A short page means there is no more data. For example, 12 items (fewer than 15) ends
        // load-more, while exactly 15 re-arms it for the next offset.
        if(dataToAppend.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
