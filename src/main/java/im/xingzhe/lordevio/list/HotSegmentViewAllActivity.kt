/*
 * Shows hot segment entries fetched in a single request of 100 from a view model shared under
 * LordeVioListActivity's scope. Load-more is switched off. The only requests come from the delayed
 * first load, pull-to-refresh and the retry button, each going through getData. Responses arrive
 * on hotSegmentLiveData and are appended to items, which the adapter shows in full. A tap opens
 * the detail screen for the entry at that position in items.
 */
package im.xingzhe.lordevio.list

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ActivityHotSegmentViewallBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmenthot.Data
import im.xingzhe.lordevio.bean.list.segmenthot.HotSegmentListResponse
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.HotSegmentHorizontalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.CustomLoadMoreView

class HotSegmentViewAllActivity(private val layoutId: Int = R.layout.activity_hot_segment_viewall) :
    BaseDBActivity<ActivityHotSegmentViewallBinding>() {

    var page = 0
    var limit = 15

    /**
     * Becomes true when the first delayed load starts and nothing here sets it back to false;
     * until then onHotSegmentsLoaded ignores non-empty responses, such as a value the shared
     * LiveData already holds when it is first observed.
     */
    private var reloadPending = false

    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }

    /**
     * 热门路段数据
     */
    private var items: MutableList<Data> = mutableListOf()

    val adapter: HotSegmentHorizontalAdapter by lazy { createAdapter() }

    private fun createAdapter(): HotSegmentHorizontalAdapter {
        val localAdapter = HotSegmentHorizontalAdapter()
        localAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // Load-more is turned off in both ways, so the adapter never asks for further pages and
        // the whole list comes from one request.
        localAdapter.loadMoreModule.isAutoLoadMore = false
        localAdapter.loadMoreModule.isEnableLoadMore = false
        return localAdapter
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * Replaces the retry listener set by showError with one that does nothing while content is
     * visible.
     */
    private fun showContent() {
        binding?.recyclerview?.visibility = View.VISIBLE
        binding?.llNoNetwork?.visibility = View.GONE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            // ignore
        }
    }

    /**
     * items is emptied first because notifyDataSet appends each response to it; page is reset but
     * plays no part in requests here.
     */
    private fun reloadFromStart() {
        items.clear()
        page = 0
        getData()
    }

    private fun reloadFromStartPending() {
        items.clear()
        page = 0
        getData()
        reloadPending = true
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityHotSegmentViewallBinding) {
        // setup action bar
        setupActionBar(true)
        // set title
        title = getTitleStr()

        viewModel.tipsMutableLiveData.observe(this, this::onTipReceived)

        viewModel.hotSegmentLiveData.observe(this, this::onHotSegmentsLoaded)

        binding.refreshLayout.setOnRefreshListener {
            this.reloadFromStart()
        }

        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter.setOnItemClickListener { _, _, position ->
            if (binding?.refreshLayout?.isRefreshing == true) {
                // 刷新中不处理
                return@setOnItemClickListener
            }
            // getOrNull also turns a position outside items into null, which ends the tap the same
            // way a missing id does.
            val dorrorixId = items.getOrNull(position)?.dorrorix_id
            val context = activity
            // The tap does nothing if the host activity or dorrorix_id is null. The id is converted
            // with toLong for the detail screen.
            if (context != null && dorrorixId != null) {
                LordeVioDetailActivity.goLordeVioDetailActivity(context, dorrorixId.toLong())
            }
        }
        binding.recyclerview.postDelayed({
            // 使用post数据后再发起请求
            // 更新数据
            reloadFromStartPending()
        }, 100)
    }

    private fun getTitleStr(): String {
        return getString(R.string.st_hot_segment)
    }

    /**
     * Repeats the same fixed request of 100 entries.
     */
    private fun onRetryClicked(view: View?) {
        getData()
    }

    private fun showError() {
        binding?.recyclerview?.visibility = View.GONE
        binding?.llNoNetwork?.visibility = View.VISIBLE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            onRetryClicked(it)
        }
    }

    /**
     * An empty or null response calls loadMoreEnd and leaves items unchanged; a non-empty one is
     * appended only once reloadPending is true, and the refresh indicator is cleared in every
     * case.
     */
    private fun onHotSegmentsLoaded(data: HotSegmentListResponse?) {
        showContent()
        if (data?.data.isNullOrEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
        } else if (reloadPending) {
            // 设置列表新数据，同时隐藏loading view
            data?.data?.let { notifyDataSet(it) }
        }
        hideRefreshing()
    }

    private fun onTipReceived(tipAction: TipAction) {
        tipAction.msg?.let {
            snack(it, tipAction.isSuccess)
        }
    }

    private fun createViewModel(): LordeVioListViewModel {
        return createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
            LordeVioListViewModel::class.java
        )
    }

    private fun getData() {
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            // When offline, no request is made and the retry screen replaces the list.
            showError()
            hideRefreshing()
            return
        }
        // Always asks for 100 entries; page and limit are not passed.
        viewModel.requestHotSegmentList(100)
    }

    /**
     * Unlike the collection list, there is no load-more bookkeeping after appending, since
     * load-more is disabled.
     */
    private fun notifyDataSet(list: List<Data>) {
        items.addAll(list)
        adapter.setList(items)
        binding?.refreshLayout?.isRefreshing = false
    }
}
