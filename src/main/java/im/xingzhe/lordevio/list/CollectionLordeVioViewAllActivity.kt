/*
 * Shows a vertical, paged list of collection entries from a view model shared under
 * LordeVioListActivity's scope. Each request goes through getData, which turns the page counter
 * into a start offset. The response arrives on firstLvCollectionLiveData and is appended to items,
 * and the adapter then shows the whole accumulated list. Pull-to-refresh and the delayed first
 * load empty items and reset page before requesting, while the adapter's load-more callback asks
 * for the next page without resetting.
 */
package im.xingzhe.lordevio.list

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ActivityCollectionLordeVioViewAllBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.collection.CollectionLordeVioData
import im.xingzhe.lordevio.bean.list.collection.Result
import im.xingzhe.lordevio.list.adapter.CollectionLordeVioVerticalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.CustomLoadMoreView

class CollectionLordeVioViewAllActivity(
    private val layoutId: Int = R.layout.activity_collection_route_book_view_all,
) :
    BaseDBActivity<ActivityCollectionLordeVioViewAllBinding>() {

    /**
     * Zero-based index of the next page to request; getData advances it after each request and
     * both reload paths reset it to 0.
     */
    var page = 0
    /**
     * Page size, used as the request limit and as the threshold in notifyDataSet that decides
     * whether more pages exist.
     */
    var limit = 15

    private var reloadPending = false

    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }

    /**
     * 路书集数据
     */
    private var items: MutableList<Result> = mutableListOf()

    val adapter: CollectionLordeVioVerticalAdapter by lazy { createAdapter() }

    private fun createAdapter(): CollectionLordeVioVerticalAdapter {
        val localAdapter = CollectionLordeVioVerticalAdapter()
        localAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        localAdapter.loadMoreModule.isAutoLoadMore = true
        // With this off, a first page too short to fill the screen does not trigger a load-more
        // request by itself.
        localAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // 设置加载更多监听
        localAdapter.loadMoreModule.setOnLoadMoreListener {
            // 下一页逻辑
            requestNextPage()
        }
        return localAdapter
    }

    private fun requestNextPage() {
        this.getData()
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * Replaces the retry listener set by showError with one that does nothing while content is
     * visible.
     */
    private fun showContent() {
        binding?.recyclerView?.visibility = View.VISIBLE
        binding?.llNoNetwork?.visibility = View.GONE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            // ignore
        }
    }

    /**
     * items must be emptied before the request, because notifyDataSet appends each response to
     * whatever items already holds.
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

    override fun initView(binding: ActivityCollectionLordeVioViewAllBinding) {
        // setup action bar
        setupActionBar(true)
        // set title
        title = getTitleStr()

        viewModel.tipsMutableLiveData.observe(this, this::onTipReceived)

        viewModel.firstLvCollectionLiveData.observe(this, this::onFirstPageLoaded)

        binding.refreshLayout.setOnRefreshListener {
            this.reloadFromStart()
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Runs once the observers and the adapter above are in place, so the first response has a
        // list to land in.
        binding.recyclerView.postDelayed({
            // 使用post数据后再发起请求
            // 更新数据
            reloadFromStartPending()
        }, 100)

        // Taps are ignored during a refresh; otherwise the id and title of the tapped entry in the
        // adapter's data go to LordeVioCollectionActivity.
        adapter.setOnItemClickListener { _, _, position ->
            if (binding?.refreshLayout?.isRefreshing == true) {
                // 刷新中不处理
                return@setOnItemClickListener
            }

            val intent = Intent(
                activity,
                LordeVioCollectionActivity::class.java
            )
            intent.putExtra(
                LordeVioCollectionActivity.EXTRA_ROUTE_COLLECTION_ID,
                adapter.data[position].id
            )
            intent.putExtra(
                LordeVioCollectionActivity.EXTRA_ROUTE_COLLECTION_NAME,
                adapter.data[position].title
            )
            startActivity(intent)
        }
    }

    private fun getTitleStr(): String {
        return getString(R.string.discovery_feed_type_route_set_title)
    }

    /**
     * Asks for the same page that failed, because getData leaves page unchanged when it returns
     * early.
     */
    private fun onRetryClicked(view: View?) {
        getData()
    }

    private fun showError() {
        binding?.recyclerView?.visibility = View.GONE
        binding?.llNoNetwork?.visibility = View.VISIBLE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            onRetryClicked(it)
        }
    }

    /**
     * A null or empty result returns right after showing content, leaving the list, load-more
     * state and refresh indicator as they were; null entries in a non-empty result are dropped.
     */
    private fun onFirstPageLoaded(data: CollectionLordeVioData?) {
        showContent()
        if (data?.results.isNullOrEmpty()) {
            return
        }
        // 设置列表新数据，同时隐藏loading view
        data?.results?.let { notifyDataSet(it.filterNotNull()) }
    }

    private fun onTipReceived(tipAction: TipAction) {
        tipAction.msg?.let {
            snack(it, tipAction.isSuccess)
        }
    }

    /**
     * Uses the scope key declared by LordeVioListActivity rather than a scope of its own.
     */
    private fun createViewModel(): LordeVioListViewModel {
        return createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
            LordeVioListViewModel::class.java
        )
    }

    private fun getData() {
        // When offline, nothing is requested and page is not advanced.
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showError()
            hideRefreshing()
            return
        }
        // The offset uses page before the increment: with limit 15, page 0 asks from offset 0, and
        // page 2 asks from offset 30 and leaves page at 3.
        val startIndex = this.page++ * limit
        viewModel.requestFirstLevelCollectionLordeVioList(startIndex, limit)
    }

    private fun notifyDataSet(list: List<Result>) {
        items.addAll(list)
        adapter.setList(items)
        binding?.refreshLayout?.isRefreshing = false
        // A short page ends paging: 9 entries call loadMoreEnd, while exactly 15 call
        // loadMoreComplete so the next scroll to the end can request another page.
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            // 加载更多完成
            adapter.loadMoreModule.loadMoreComplete()
        }
        hideRefreshing()
    }
}
