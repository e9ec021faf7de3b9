/*
 * Shows the signed-in user's own LordeVio entries in a paged list, switching between the full list
 * and search results for a keyword held in the view model. requestPage sends the offset and limit
 * to the view model, and LiveData observers put each reply into routeBooks or searchResults before
 * handing that list to the adapter. page counts the pages already requested, so the observers and
 * onMessage read and reset it to keep later offsets right. Collect taps go through the view model
 * and come back on collectLordeVioLiveData, which updates the tapped row in place. Edit or delete
 * results from the detail screen reload the active list from offset 0.
 */
package im.xingzhe.lordevio.list.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.umeng.analytics.MobclickAgent

import im.xingzhe.R
import im.xingzhe.databinding.FragmentLordeVioCreateByMeBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.CreateByMeVerticalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.GeneralLineItemDecoration
import im.xingzhe.util.DensityUtils

class CreateByMeLordeVioListFragment : BaseDBFragment<FragmentLordeVioCreateByMeBinding>(R.layout.fragment_route_book_create_by_me) {

    /**
     * Created on first access by createViewModel, under the scope key that LordeVioListActivity
     * declares; isSearching and keyWord are read from it everywhere below.
     */
    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }
    /**
     * Number of pages already requested; requestPage sends page++ * limit as the offset, so page
     * is 1 while the first reply is handled.
     */
    var page = 0
    var limit = 15
    /**
     * routeBooks caches the full list and searchResults caches the search list; the adapter is
     * given one of them at a time, chosen by viewModel.isSearching.
     */
    private val routeBooks : MutableList<LordeVio> = ArrayList()
    private val searchResults : MutableList<LordeVio> = ArrayList()
    /**
     * Set only after the first request in resetAndReloadInit; until then both observers drop
     * non-empty results.
     */
    private var initialized :Boolean = false
    private var loadStateListener: LoadingListener? = null
    private val networkMonitor = LiveNetworkMonitor()
    /**
     * Keyword of the last search this fragment ran; onMessage and onResume compare it with
     * viewModel.keyWord to decide whether to search again.
     */
    private var lastKeyWord = ""

    override fun initView(binding: FragmentLordeVioCreateByMeBinding) {
        loadStateListener = parentFragment as? LoadingListener
        viewModel.createByMeLiveData.observe(this) { data ->
            showContent()
            loadStateListener?.onFinishLoading()
            // A reply with entries is appended to routeBooks; an empty reply on the first page
            // clears the list, and any empty reply turns off load-more.
            if(!data.results.isNullOrEmpty()) {
                if (initialized)
                    data.results?.let { appendRouteBooks(it) }
            } else {
                if (page == 1) {
                    //更新界面 没有数据了
                    routeBooks.clear()
                    adapter.setList(routeBooks)
                }
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            hideRefreshing()
        }
        viewModel.searchCreateByMeLiveData.observe(this) { list->
            showContent()
            loadStateListener?.onFinishLoading()
            if(!list.isNullOrEmpty()) {
                if (initialized) {
                    showContent()
                    appendRouteBooks(list)
                }
            } else {
                // Only an empty first page clears the results and shows the no-result view; an
                // empty later page leaves the shown rows as they are.
                if (page == 1) {
                    //更新界面 没有数据了
                    searchResults.clear()
                    adapter.setList(searchResults)
                    adapter.loadMoreModule.loadMoreEnd(false)
                    showSearchEmpty()
                }
            }
            hideRefreshing()
        }
        lifecycleScope.launchWhenResumed {
            // Registered inside launchWhenResumed, so the observer is attached once the fragment
            // first reaches the resumed state.
            viewModel.collectLordeVioLiveData.observe(this@CreateByMeLordeVioListFragment) {
                showContent()
                if (it != null) {
                    val size = this@CreateByMeLordeVioListFragment.adapter.data.size
                    // The position given to collectLordeVio in onItemCollect; the !! throws if the
                    // reply carries none.
                    val position = it.positionOfList!!
                    if (size > position) {
                        val serverId = this@CreateByMeLordeVioListFragment.adapter.data[position].serverId
                        // The row changes only if the entry at that position still has the same
                        // server id, which guards against the list being reloaded between the tap
                        // and the reply.
                        if (serverId == it.id) {
                            //如果列表中的索引 和 展示的相同
                            this@CreateByMeLordeVioListFragment.adapter.data[position].collect = it.isCollected
                            this@CreateByMeLordeVioListFragment.adapter.data[position].collect_num = it.collectNum.toString()
                            // While searching, the adapter holds searchResults, so routeBooks is
                            // not written at that index.
                            if (!viewModel.isSearching)
                                routeBooks[position] = this@CreateByMeLordeVioListFragment.adapter.data[position]
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        binding.refreshLayout.setOnRefreshListener { resetAndReload() }
        binding.lordevioList.adapter = adapter
        binding.lordevioList.layoutManager = LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false)
        // The second argument is the RecyclerView decoration index, so the three decorations are
        // inserted in order 0, 1, 2.
        binding.lordevioList.addItemDecoration(
            GeneralLineItemDecoration().apply {
                this.setDecorationHeight(DensityUtils.dp2px(16f))
                setDecorationColor(
                    ResourcesCompat.getColor(resources, R.color.white, null))
            },
            0,
        )
        binding.lordevioList.addItemDecoration(
            GeneralLineItemDecoration().apply {
                this.setOffsetOnMultipleDecoration(DensityUtils.dp2px(16f))
                this.setDecorationHeight(DensityUtils.dp2px(1f))
                setDecorationColor(ResourcesCompat.getColor(resources, R.color.color_eb, null))
            },
            1
        ); binding.lordevioList.addItemDecoration(
            GeneralLineItemDecoration().apply {
                this.setOffsetOnMultipleDecoration(DensityUtils.dp2px(17f))
                this.setDecorationHeight(DensityUtils.dp2px(16f))
                setDecorationColor(
                    ResourcesCompat.getColor(resources, R.color.white, null))
            },
            2
        )
        //避免局部刷新时闪烁
        (binding.lordevioList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The first load runs 100 ms later on the list's message queue rather than directly inside
        // initView.
        binding.lordevioList.postDelayed({
            resetAndReloadInit()
        },
            100
        )
    }

    private fun createViewModel(): LordeVioListViewModel {
        return createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
            LordeVioListViewModel::class.java
        )
    }

    /**
     * Clears both caches and starts from offset 0; initialized is set only after the request has
     * been sent.
     */
    private fun resetAndReloadInit() {
        routeBooks.clear()
        searchResults.clear()
        this.page = 0
        requestPage()
        this.initialized = true
    }

    /**
     * Pull-to-refresh clears only the cache that is active now, so the other mode's rows survive a
     * refresh.
     */
    private fun resetAndReload() {
        if (viewModel.isSearching)
            searchResults.clear()
        else
            routeBooks.clear()
        this.page = 0
        requestPage()
    }


    /**
     * Registered in a property initializer, so registration happens while the fragment is created,
     * as the Activity Result API requires.
     */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onEditResult(result)
    }

    /**
     * Edit and delete results both clear the active cache and request from offset 0; any other
     * result code or edit type is ignored.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            when {
                data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE) == LordeVioDetailActivity.EDIT_TYPE_EDIT -> {
                    //编辑
                    if (viewModel.isSearching)
                        this.searchResults.clear()
                    else
                        this.routeBooks.clear()
                    this.page = 0
                    requestPage()
                }
                data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE) == LordeVioDetailActivity.EDIT_TYPE_DELETE -> {
                    //删除
                    if (viewModel.isSearching)
                        this.searchResults.clear()
                    else
                        this.routeBooks.clear()
                    this.page = 0
                    requestPage()
                }
            }

        }
    }


    val adapter: CreateByMeVerticalAdapter by lazy {
        CreateByMeVerticalAdapter().apply {
            this.loadMoreModule.loadMoreView = CustomLoadMoreView()
            this.loadMoreModule.isAutoLoadMore = true
            // With this flag false, a first page that does not fill the screen does not set off
            // load-more by itself.
            this.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

            this.loadMoreModule.setOnLoadMoreListener {
                requestPage()
            }
            // Taps are ignored while the refresh spinner is showing; otherwise the detail screen
            // opens with the row's serverId as "extra_route_id", and its result comes back to
            // onEditResult.
            onGoDetail = onGoDetail@{
                val binding = this@CreateByMeLordeVioListFragment.binding
                if(binding?.refreshLayout?.isRefreshing == true) {
                    return@onGoDetail
                }
                val lordeVioServerId: Long = data[it].serverId
                if (this@CreateByMeLordeVioListFragment.activity != null) {
                    MobclickAgent.onEventValue(this.context, "route2.0_detail", null, 1)
                    val intent = Intent(this.context, LordeVioDetailActivity::class.java)
                    intent.putExtra("extra_route_id",lordeVioServerId)
                    this@CreateByMeLordeVioListFragment.startForResult.launch(intent) // 刷新列表
                }
            }

            // Collect taps are also ignored during a refresh; the upload data is built from the
            // tapped row, with a null desc sent as "".
            onItemCollect = onItemCollect@{ position ->
                val binding = this@CreateByMeLordeVioListFragment.binding
                if(binding?.refreshLayout?.isRefreshing == true) {
                    return@onItemCollect
                }
                val mAdapter = this@CreateByMeLordeVioListFragment.adapter
                val lordeVio: LordeVio = mAdapter.data[position]
                Log.e("isCollected",lordeVio.collect.toString())
                Log.e("collect_num",lordeVio.collect_num.toString())
                val data = LordeVioCollectUploadData(
                    lordeVio.desc ?: "",
                    lordeVio.distance.toInt(),
                    lordeVio.sport,
                    lordeVio.title,
                    lordeVio.type,
                    lordeVio.uuid
                )
                val serverId = lordeVio.serverId
                // position is passed along so collectLordeVioLiveData can update the same row
                // later.
                this@CreateByMeLordeVioListFragment.viewModel.collectLordeVio(serverId, data, position)
            }
        }
    }

    /**
     * When offline, page is not incremented, so the Retry button asks for the same offset again.
     * For example, with page 2 and limit 15 the request asks for offset 30, and page becomes 3.
     */
    private fun requestPage() {
        if(!networkMonitor.isConnected) {
            showError()
            hideRefreshing()
            return
        }
        if (viewModel.isSearching) {
            // A search with an empty keyword sends nothing and only stops the spinner.
            if (viewModel.keyWord.length > 0){
                viewModel.requestSearchLordeVioList(
                    page++ * limit,
                    limit,
                    viewModel.keyWord,
                    viewModel.SEARCH_TYPE_MINE
                )
                loadStateListener?.onStartLoading()
            }
            else {
                hideRefreshing()
            }
        } else {
            viewModel.requestCreateByMeLordeVioList(
                page++ * limit,
                limit
            )
            loadStateListener?.onStartLoading()
        }
    }

    /**
     * While searching, the first page replaces searchResults and later pages are added to it;
     * outside search, replies are always added to routeBooks.
     */
    private fun appendRouteBooks(list: List<LordeVio>) {
        if (viewModel.isSearching) {
            if (page == 1)
                searchResults.clear()
            searchResults.addAll(list)
            adapter.setList(searchResults)
            binding?.refreshLayout?.isRefreshing = false
            showSearchList()
        } else {
            routeBooks.addAll(list)
            adapter.setList(routeBooks)
            binding?.refreshLayout?.isRefreshing = false
        }
        // A short page ends load-more; for example, 9 results against a limit of 15 call
        // loadMoreEnd, while a full page of 15 keeps load-more enabled.
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

     /**
      * Handles the search and exit-search messages and returns false for every message.
      */
     override fun onMessage(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?,
        extra: Bundle?
    ): Boolean {
        if (what == im.xingzhe.R.id.msg_search_my_lordevio) {
            try {
                // Search messages are acted on only while the fragment is resumed; onResume runs
                // any search that was missed in the meantime.
                if (visibleToUser) {
                    if (viewModel.keyWord.length > 0) {
                        // A new keyword resets page and loads the first result page 50 ms later.
                        if (lastKeyWord != viewModel.keyWord) {
                            page = 0
                            binding?.lordevioList?.postDelayed({
                                loadSearchPage()
                            }, 50)
                            lastKeyWord = viewModel.keyWord
                        } else {
                            //如果之前搜索过
                            if (searchResults.isNotEmpty()) {
                                adapter.setList(searchResults)
                            }
                            else {
                                page = 0
                                binding?.lordevioList?.postDelayed({
                                    loadPageFromStart()
                                }, 100)
                                lastKeyWord = viewModel.keyWord
                            }
                        }
                    } else {
                        // An empty keyword resets paging and drops the cached results.
                        page = 0
                        searchResults.clear()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (what == im.xingzhe.R.id.msg_exit_search_my_lordevio) {
            // Leaving search shows the cached full list again and sets page to follow the cached
            // rows for the next request.
            page = (routeBooks.size + limit - 1) / limit
            adapter.loadMoreModule.loadMoreComplete()
            showSearchList()
            adapter.setList(routeBooks)
        }
        return false
    }

    /**
     * Set true in onResume and false in onPause.
     */
    private var visibleToUser = false

    override fun onPause() {
        super.onPause()
        visibleToUser = false
        Log.d(TAG, "isVisibleToUser = ${visibleToUser}")
    }

    override fun onResume() {
        super.onResume()
        visibleToUser = true
        Log.d(TAG, "isVisibleToUser = ${visibleToUser}")
        // Runs the search if the keyword changed while the fragment was paused, which is the case
        // onMessage skips.
        if (viewModel.isSearching) {
            if (viewModel.keyWord.length > 0  && lastKeyWord != viewModel.keyWord){
                lastKeyWord = viewModel.keyWord
                page = 0
                requestPage()
            }
        }
    }

    private fun loadSearchPage() {
        requestPage()
    }

    private fun loadPageFromStart() {
        requestPage()
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * Hides the list, shows the no-network view, and points its Retry button at requestPage.
     */
    private fun showError() {
        binding?.run {
            lordevioList?.visibility = View.GONE
            noNetworkView?.visibility = View.VISIBLE
            noNetworkView?.findViewById<Button>(im.xingzhe.R.id.btn_retry)
                ?.setOnClickListener {
                    requestPage()
                }
        }
    }

    /**
     * Restores the list and swaps the Retry listener for one that does nothing, so a hidden Retry
     * button no longer sends requests.
     */
    private fun showContent() {
        binding?.run {
            lordevioList?.visibility = View.VISIBLE
            noNetworkView?.visibility = View.GONE
            noNetworkView?.findViewById<Button>(im.xingzhe.R.id.btn_retry)
                ?.setOnClickListener {
                  //Nothing to do
                }
        }
    }

    /**
     * Used only for an empty first page of search results; showSearchList undoes it.
     */
    private fun showSearchEmpty() {
        binding?.run {
            lordevioList?.visibility = View.GONE
            noResultView?.visibility = View.VISIBLE
        }
    }

    private fun showSearchList() {
        binding?.run {
            lordevioList?.visibility = View.VISIBLE
            noResultView?.visibility = View.GONE
        }
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "CreateByMeLordeVioListFragment"
    }

}
