/*
 * Shows a paged, vertically scrolling list of nearby LordeVio items that grows through
 * pull-to-refresh and automatic load-more. Every request goes through getData, which turns the
 * page counter into an offset and asks the shared view model. Results come back through
 * nearByLiveData, are appended to routeBooks, and the whole list is handed to the adapter. Page
 * and routeBooks are reset together on refresh and on the first delayed load. Item taps either
 * open details or send a collect request, and both are ignored while a refresh is running.
 */
package im.xingzhe.lordevio.list

import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioViewallBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.NearByVerticalAdapter
import im.xingzhe.lordevio.list.adapter.updateLordeVioCollection
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.ui.CustomLoadMoreView

class NearbyLordeVioViewAllActivity(private val layoutId: Int = R.layout.activity_route_book_viewall) : BaseDBActivity<ActivityLordeVioViewallBinding>() {

    /**
     * The view model comes from createViewModelFromScope with
     * LordeVioListActivity.STR_VIEW_MODEL_SCOPE as its scope key.
     */
    val viewModel by lazy {
        createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
            LordeVioListViewModel::class.java
        )
                                            }
    val adapter by lazy {
        NearByVerticalAdapter().apply {
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = true
            // With this off, load-more does not fire when the first page is too short to fill the
            // screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                this@NearbyLordeVioViewAllActivity.onLoadMore()
            }
            this.onGoDetail = { index -> this@NearbyLordeVioViewAllActivity.openDetail(index) }
            this.onItemCollect = { index -> this@NearbyLordeVioViewAllActivity.collectItem(index) }
        }
    }

    private fun onLoadMore() {
        getData()
    }

    private fun openDetail(index: Int) {
        if (binding?.refreshLayout?.isRefreshing != true) {
            val lordeVio = adapter.data[index]
            LordeVioDetailActivity.goLordeVioDetailActivity(this, lordeVio.serverId)
        }
    }

    private fun collectItem(index: Int) {
        if (binding?.refreshLayout?.isRefreshing != true) {
            // getOrNull turns an out-of-range index into a silent return, and only items with a
            // positive server id can be collected.
            val data = adapter.data.getOrNull(index) ?: return
            if (data.serverId <= 0L) {
                return
            }
            // 收藏
            val body = LordeVioCollectUploadData(
                data.desc ?: "",
                data.distance.toInt(),
                data.sport,
                data.title,
                data.type,
                data.uuid
            )
            viewModel.collectLordeVio(data.serverId, body, index)
        }
    }

    // finish refreshing
    private fun stopRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun showContent() {
        binding?.recyclerView?.run {
            visibility = View.VISIBLE
        }
        binding?.noNetworkLayout?.visibility = View.GONE
        binding?.noNetworkLayout?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            onRetryClicked(it)
        }
    }

    private fun onRetryClicked(view: View?) {
    }

    var page = 0
    private var ready = false
    var limit = 15
    private val routeBooks = mutableListOf<LordeVio>()

    private fun showError() {
        binding?.recyclerView?.run {
            visibility = View.GONE
        }
        binding?.noNetworkLayout?.visibility = View.VISIBLE
        binding?.noNetworkLayout?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            reloadData(it)
        }
    }

    private fun reloadData(v: View) {
        getData()
    }

    private fun getData() {
        // When offline, the error layout is shown and the spinner stopped. The method returns
        // before page is incremented, so a retry asks for the same offset again.
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            // 无网络连接
            showError()
            stopRefreshing()
            return
        }
        // This is a post-increment: with page 0 and limit 15 the offset is 0 and page becomes 1,
        // and the next call uses offset 15.
        val offset = (page++) * limit
        viewModel.requestNearbyLordeVioList(offset, limit)
    }

    private fun getTitleStr(): String {
        return getString(R.string.str_dorrorix_nearby)
    }


    // set data and notify datasetchanged
    private fun notifyDataSet(data: List<LordeVio>) {
        // routeBooks collects every page, and the full accumulated list is passed to the adapter
        // each time.
        routeBooks.addAll(data)
        adapter.setList(routeBooks)
        binding?.refreshLayout?.isRefreshing = false
        // A short page, for example 10 items against a limit of 15, marks the end of the data; a
        // full page of 15 allows another load.
        if (data.size < limit) {
            // all data loaded
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityLordeVioViewallBinding) {
        setupActionBar(true)
        title = getTitleStr()

        viewModel.tipsMutableLiveData.observe(this) {
            it.msg?.let { msg ->
                snack(msg, it.isSuccess)
            }
        }
        viewModel.nearByLiveData.observe(this) { nearbyResult ->
            showContent()
            // Non-empty results are appended only after ready is set. Null or empty results end
            // load-more instead.
            if (!nearbyResult?.results.isNullOrEmpty()) {
                if (ready) {
                    nearbyResult?.results?.let { notifyDataSet(it.filterNotNull()) }
                }
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            stopRefreshing()
        }

        lifecycleScope.launchWhenResumed {
            // This observer is registered inside launchWhenResumed, so it is only attached once
            // the activity reaches the resumed state.
            viewModel.collectLordeVioLiveData.observe(this@NearbyLordeVioViewAllActivity) {
                showContent()
                adapter.updateLordeVioCollection(it!!)
            }
        }

        // A refresh clears routeBooks and resets page before loading, so the first page replaces
        // the list instead of extending it.
        binding?.refreshLayout?.setOnRefreshListener {
            routeBooks.clear()
            page = 0
            getData()
        }
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager =
            LinearLayoutManager(this@NearbyLordeVioViewAllActivity, RecyclerView.VERTICAL, false)

        // The first load runs 100 ms after setup. ready is set right after that request is made,
        // so results from it are accepted.
        binding?.recyclerView?.postDelayed({
            routeBooks.clear()
            page = 0
            getData()
            ready = true
        }, 100)
    }
}
