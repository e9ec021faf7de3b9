/*
 * Shows the user's favourite LordeVio items in a paged list backed by a shared
 * LordeVioListViewModel. It switches between the full favourites and a keyword search over them.
 * Every load goes through loadPage, which checks the network and requests offset page*limit from
 * the view model. Results come back through LiveData observers that append to routeBooks or
 * searchRouteBooks and hand the list to the adapter. Pull-to-refresh, the retry button, the detail
 * screen's edit or delete result, and search messages all set page back to 0 before loading, and
 * the first load runs 100 ms after initView.
 */
package im.xingzhe.lordevio.list.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.databinding.FragmentLordeVioMyFavoriteBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.CreateByMeVerticalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.GeneralLineItemDecoration

class MyFavoriteLordeVioListFragment : BaseDBFragment<FragmentLordeVioMyFavoriteBinding>(R.layout.fragment_route_book_my_favorite) {
    private var loadingListener: LoadingListener? = null
    /**
     * Count of pages already requested. loadPage sends offset page*limit and then increments it,
     * so after the first request it is 1, which the observers treat as "first page".
     */
    var page = 0
    /**
     * Stays false until the first delayed load is issued, so non-empty results delivered before
     * then are not appended.
     */
    private var shouldApplyData: Boolean = false

    /**
     * Set in onResume and cleared in onPause; search messages are ignored while it is false.
     */
    private var visibleToUser: Boolean = false
    val viewModel: LordeVioListViewModel by lazy {
        createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    }
    /**
     * Keyword of the last search load, compared with viewModel.keyWord to decide between reloading
     * and reusing searchRouteBooks.
     */
    private var lastKeyword: String = ""
    var limit = 15
    /**
     * Accumulated pages of the normal favourites list; callers clear it before resetting page to
     * 0.
     */
    private var routeBooks = mutableListOf<LordeVio>()
    /**
     * Accumulated search results, cleared when a search result arrives with page == 1.
     */
    private var searchRouteBooks = mutableListOf<LordeVio>()
    /**
     * Checked at the start of every loadPage; when disconnected no request is made and page is not
     * advanced.
     */
    private val networkMonitor = LiveNetworkMonitor()

    /**
     * After the detail screen returns RESULT_OK with an edit or delete type, the favourites are
     * reloaded from offset 0. Any other result leaves the list unchanged.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val editType: String? = data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE)
            if (editType == LordeVioDetailActivity.EDIT_TYPE_EDIT) {
                // 请求所有收藏
                routeBooks.clear()
                page = 0
                loadPage()
            } else if (data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE) == LordeVioDetailActivity.EDIT_TYPE_DELETE) {
                // 删除
                routeBooks.clear()
                page = 0
                loadPage()
            }
        }
    }

    /**
     * Exposes the same launcher so callers outside this fragment can open the detail screen with
     * the same reload-on-return handling.
     */
    val startForResult: ActivityResultLauncher<Intent>
        get() = resultLauncher

    val adapter: CreateByMeVerticalAdapter by lazy {
        val adapter = CreateByMeVerticalAdapter().apply {
            loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            // Load-more fires automatically when the end is reached, but not while the first page
            // does not fill the screen.
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                loadPage()
            }
            onGoDetail = { position ->
                if (binding?.refreshLayout?.isRefreshing != true) {
                    val id = data[position.toInt()].serverId
                    if (activity != null && activity != null) {
                        MobclickAgent.onEventValue(context, "route2.0_detail", null, 1)
                        val intent = Intent(this.context, LordeVioDetailActivity::class.java)
                        intent.putExtra("extra_route_id", id)
                        resultLauncher.launch(intent)
                    }
                }
            }
            onItemCollect = { position ->
                if (binding?.refreshLayout?.isRefreshing != true) {
                    val lordeVio = data[position.toInt()]
                    // A null description is sent as an empty string, and distance is truncated by
                    // toInt.
                    val data = LordeVioCollectUploadData(
                        lordeVio.desc ?: "", (lordeVio.distance).toInt(), lordeVio.sport, lordeVio.title, lordeVio.type, lordeVio.uuid
                    )
                    // The list position travels with the request so the collect observer can find
                    // the item again when the response arrives.
                    viewModel.collectLordeVio(lordeVio.serverId, data, position)
                }
            }
        }
        adapter
    }

    /**
     * In search mode, page == 1 means this is the first search page, so earlier results are
     * dropped. The normal list is always appended, because its callers already cleared it.
     */
    private fun applyLoadedList(list: List<LordeVio>) {
        if (viewModel.isSearching) {
            if (page == 1) searchRouteBooks.clear()
            searchRouteBooks.addAll(list)
            adapter.setList(searchRouteBooks)
            binding?.refreshLayout?.isRefreshing = false
            showListView()
        } else {
            routeBooks.addAll(list)
            adapter.setList(routeBooks)
            binding?.refreshLayout?.isRefreshing = false
        }
        // A short page ends paging: with limit 15, a page of 12 calls loadMoreEnd, while a page of
        // 15 allows another load-more.
        if (list.size < limit) {
            // 没有数据，这个加载如果不写的话就会一直准备下一个视图
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            // 正常显示数据
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initView(binding: FragmentLordeVioMyFavoriteBinding) {
        loadingListener = (parentFragment as? LoadingListener)

        viewModel.myFavoriteLiveData.observe(this, FunctionObserver {
            loadingListener?.onFinishLoading()
            showContent()
            // An empty answer on the first page empties the list. An empty answer on any page
            // stops further load-more.
            if (it.data.isNullOrEmpty()) {
                if (page == 1) {
                    this@MyFavoriteLordeVioListFragment.routeBooks.clear()
                    adapter.setList(this@MyFavoriteLordeVioListFragment.routeBooks)
                }
                adapter.loadMoreModule.loadMoreEnd()
            } else if (shouldApplyData) {  // 应该应用数据
                it.data?.let { list -> applyLoadedList(list) }
            }
            hideRefreshing()
        })
        viewModel.searchMyFavoriteLiveData.observe(this, FunctionObserver {
            loadingListener?.onFinishLoading()
            showContent()
            // For search, an empty first page shows the no-result view; an empty later page only
            // stops the refresh spinner.
            if (it.isNullOrEmpty()) {
                if (page == 1) {
                    this@MyFavoriteLordeVioListFragment.searchRouteBooks.clear()
                    adapter.setList(this@MyFavoriteLordeVioListFragment.searchRouteBooks)
                    adapter.loadMoreModule.loadMoreEnd()
                    showNoResult()
                }
            } else if (shouldApplyData) {
                it?.let { tmp -> applyLoadedList(tmp) }
            }
            hideRefreshing()
        })

        // The collect observer is registered only once the fragment first reaches the resumed
        // state.
        lifecycleScope.launchWhenResumed {
            viewModel.collectLordeVioLiveData.observe(this@MyFavoriteLordeVioListFragment, FunctionObserver { collectData ->
                showContent()
                collectData ?: return@FunctionObserver
                // Guards the index before using it, since the list may have shrunk since the tap.
                if (adapter.data.isEmpty() || adapter.data.size <= collectData.positionOfList!!) {
                    return@FunctionObserver
                }
                val serverId = adapter.data[collectData.positionOfList!!].serverId
                val id = collectData.id
                // Drops the update if the item now at that position is a different server item,
                // for example after a reload.
                if (id == null || serverId != id) {
                    return@FunctionObserver
                }
                adapter.data[collectData.positionOfList!!].collect = collectData.isCollected
                adapter.data[collectData.positionOfList!!].collect_num = collectData.collectNum.toString()  // 更新数据集合标志，下一次重新显示的视图就是这个标志去设置的值
                // Outside search the adapter shows routeBooks, so the same slot is kept in sync
                // for when search is exited.
                if (!viewModel.isSearching) routeBooks[collectData.positionOfList!!] = adapter.data[collectData.positionOfList!!]
                adapter.notifyItemChanged(collectData.positionOfList!!)
            })
        }

        binding.refreshLayout.setOnRefreshListener {
            routeBooks.clear()
            page = 0
            loadPage()
        }

        binding.lordevioList.adapter = adapter
        binding.lordevioList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Three decorations at indexes 0 to 2: a 16dp white band, a 1dp line in color_eb with a
        // 16dp offset, and a 16dp white band with a 17dp offset.
        binding.lordevioList.addItemDecoration(GeneralLineItemDecoration().apply {
            setDecorationHeight(DensityUtils.dp2px(16f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
        }, 0)
        binding.lordevioList.addItemDecoration(GeneralLineItemDecoration().apply {
            setOffsetOnMultipleDecoration(DensityUtils.dp2px(16f))
            setDecorationHeight(DensityUtils.dp2px(1f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.color_eb, null))
        }, 1)
        binding.lordevioList.addItemDecoration(GeneralLineItemDecoration().apply {
            setOffsetOnMultipleDecoration(DensityUtils.dp2px(17f))
            setDecorationHeight(DensityUtils.dp2px(16f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
        }, 2)

        // 关闭条目变化动画
        val itemAnimator = binding.lordevioList.itemAnimator as SimpleItemAnimator
        // Stops the change animation so notifyItemChanged after a collect toggle redraws the row
        // without a cross-fade.
        itemAnimator.supportsChangeAnimations = false

        // 请求所有收藏
        binding.lordevioList.postDelayed({  // 延迟加载
            routeBooks.clear()
            page = 0
            loadPage()
            // Set only after the first request is sent, so results from this load onward are
            // applied.
            shouldApplyData = true
        }, 100)
    }

    private fun showNoNetwork() {
        binding?.lordevioList?.visibility = View.GONE
        binding?.noNetworkView?.visibility = View.VISIBLE
        // Retry keeps searchRouteBooks while searching; applyLoadedList clears it when the page-1
        // result arrives.
        binding?.noNetworkView?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            if (!viewModel.isSearching) routeBooks.clear()
            page = 0
            loadPage()
        }
    }

    private fun showNoResult() {
        binding?.lordevioList?.visibility = View.GONE
        binding?.noResultView?.visibility = View.VISIBLE
    }

    private fun showListView() {
        binding?.lordevioList?.visibility = View.VISIBLE
        binding?.noResultView?.visibility = View.GONE
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun showContent() {
        binding?.lordevioList?.visibility = View.VISIBLE
        binding?.noNetworkView?.visibility = View.GONE
        // Replaces the retry handler with an empty one once content is shown again.
        binding?.noNetworkView?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
        }
    }

    private fun loadPage() {
        // Without a connection, the no-network view replaces the list and any refresh spinner is
        // stopped.
        if (!networkMonitor.isConnected) {
            showNoNetwork()
            hideRefreshing()
            return
        }
        if (viewModel.isSearching) {
            // A search with an empty keyword sends no request and only stops the spinner.
            if (viewModel.keyWord.isNotEmpty()) {
                // Offset is taken before the increment: page 2 with limit 15 requests offset 30,
                // then page becomes 3.
                viewModel.requestSearchLordeVioList(page++ * limit, limit, viewModel.keyWord, viewModel.SEARCH_TYPE_COLLECT)
                loadingListener?.onStartLoading()
            } else {
                hideRefreshing()
            }
        } else {
            viewModel.requestMyFavoriteLordeVioList(page++ * limit, limit)
            loadingListener?.onStartLoading()
        }
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun onMessage(msgId: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        // Search messages are handled only while the fragment is resumed. A new keyword reloads
        // from offset 0, and the same keyword reuses cached results if there are any.
        if (msgId == R.id.msg_search_my_lordevio) {
            try {
                if (visibleToUser) {
                    if (viewModel.keyWord.isNotEmpty()) {
                        if (lastKeyword != viewModel.keyWord) {
                            page = 0
                            loadPage()
                            lastKeyword = viewModel.keyWord
                        } else {
                            if (searchRouteBooks.isNotEmpty()) {
                                adapter.setList(searchRouteBooks)
                            } else {
                                page = 0
                                loadPage()
                                lastKeyword = viewModel.keyWord
                            }
                        }
                    } else {
                        // An empty keyword clears the search results and shows an empty list
                        // without making a request.
                        page = 0
                        searchRouteBooks.clear()
                        adapter.setList(searchRouteBooks)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (msgId == R.id.msg_exit_search_my_lordevio) {
            // Recomputes page as a rounded-up count of loaded pages so the next load-more
            // continues the normal list: 31 items with limit 15 gives (31+14)/15 = 3, offset 45.
            page = (routeBooks.size + limit - 1) / limit
            adapter.loadMoreModule.loadMoreComplete()
            showListView()
            adapter.setList(routeBooks)
        }
        // Returns false in every case.
        return false
    }

    override fun onPause() {
        super.onPause()
        visibleToUser = false
        Log.d("DownLoadedLordeVioListFragment", "isVisibleToUser = $visibleToUser")
    }

    override fun onResume() {
        super.onResume()
        visibleToUser = true
        Log.d("DownLoadedLordeVioListFragment", "isVisibleToUser = $visibleToUser")
        // If the keyword changed while the fragment was paused, the search is reloaded from offset
        // 0 on resume.
        if (viewModel.isSearching && viewModel.keyWord.isNotEmpty()) {
            if (lastKeyword != viewModel.keyWord) {
                lastKeyword = viewModel.keyWord
                page = 0
                loadPage()
            }
        }
    }
}
