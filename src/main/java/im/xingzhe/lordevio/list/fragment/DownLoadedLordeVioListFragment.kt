/*
 * Shows a paged list of locally downloaded items, with a keyword-search mode, and flags rows whose
 * server copy is newer than the local one. loadData picks either paged local queries or a one-shot
 * keyword search on the view model. Results come back through the LiveData observers set up in
 * initView, which append to localRouteBooks or searchRouteBooks and then request the server copies
 * by id. onRequestByIdLoaded compares those copies and sets need_update on each row. The adapter
 * always shows one of the two lists, chosen by viewModel.isSearching, so adapter indexes refer to
 * that list. onMessage and onResume switch between search and normal mode.
 */
package im.xingzhe.lordevio.list.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.databinding.FragmentLordeVioCreateByMeBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.DownloadedVerticalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.GeneralLineItemDecoration

class DownLoadedLordeVioListFragment : BaseDBFragment<FragmentLordeVioCreateByMeBinding>(R.layout.fragment_route_book_create_by_me) {

    /**
     * keyWord and isSearching are only read here, never written. They come from the view model
     * obtained under the list activity's scope key.
     */
    val viewModel: LordeVioListViewModel by lazy { createViewModel() }
    val adapter: DownloadedVerticalAdapter by lazy { createAdapter() }

    /**
     * Set to the parent fragment in initView. It is told when a query starts and when its result
     * arrives.
     */
    private var loadingCallback: LoadingListener? = null
    /**
     * The next local page to request. requestLocalPage post-increments it, so after the first
     * request it is 1. The result handlers test page == 1 to tell the first page from later pages.
     */
    var page = 0
    var limit = 15
    private var pendingReload = false
    /**
     * page as it stood after the last local request. It is kept so that leaving search can resume
     * local paging where it stopped.
     */
    private var localPage = 0
    /**
     * The keyword last searched. onMessage and onResume compare against it so they do not repeat
     * the same search.
     */
    private var lastKeyword: String = ""
    /**
     * False between onPause and onResume. Search messages that arrive in that window are ignored,
     * and onResume catches up.
     */
    private var visibleToUser = true
    /**
     * Backing list for normal mode. adapter.setList is handed this same list, so positions in it
     * match adapter positions.
     */
    private val localRouteBooks: ArrayList<LordeVio> = ArrayList()
    /**
     * Server copies gathered from requestByIdLiveData. They are the reference for the modify_time
     * check and the source of the fields copied in onStarUpdate.
     */
    private val onlineRouteBooks: ArrayList<LordeVio> = ArrayList()
    private val searchRouteBooks: ArrayList<LordeVio> = ArrayList()

    /**
     * This is a property initializer because registerForActivityResult must be called before the
     * fragment is created. Results from the detail screen go to onEditResult.
     */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        result -> onEditResult(result)
    }

    /**
     * A non-null result counts as success. The flag is cleared, the row is written back into
     * whichever list is showing, and only that row is redrawn.
     */
    private fun onLordeVioUpdated(book: LordeVio, i: Int, result: String?) {
        if (result != null) {
            book.need_update = false
            if (viewModel.isSearching) searchRouteBooks[i] = book else localRouteBooks[i] = book
            adapter.notifyItemChanged(i)
            snack(getString(R.string.st_update_lordevio_complete, book.serverId))
        } else {
            snack(R.string.str_sync_device_download_fail)
        }
    }

    private fun onDeleteRequested(i: Int) {
        // Guards against a position that is stale because the list changed since the row was
        // bound.
        if (adapter.data.isNotEmpty() && i >= 0 && i <= adapter.data.lastIndex) {
            val needDeleteLordeVio = adapter.getItem(i)
            showDeleteDialog(needDeleteLordeVio.serverId, i)
        }
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * Search mode fetches everything for the keyword at once. Normal mode fetches one page.
     */
    private fun loadData() {
        if (viewModel.isSearching) {
            searchByKeyword()
        } else {
            requestLocalPage()
        }
    }

    private fun requestLocalPage() {
        // Sends the current page and then increments it. For example, page 0 is requested, then
        // page and localPage both become 1. The hasMore callback only drives the load-more footer.
        // The rows themselves arrive through localListLiveData.
        viewModel.queryLordeVioDownloadedByLimit(page++, limit) { hasMore -> onPageLoaded(hasMore) }
        localPage = page
        loadingCallback?.onStartLoading()
    }

    private fun onPageLoaded(hasMore: Boolean) {
        // Touches the adapter's footer, so it is posted to the main thread.
        runOnMainThread {
            if (!hasMore) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun showListView() {
        binding?.apply {
            lordevioList.visibility = View.VISIBLE
            noResultView.visibility = View.GONE
        }
    }

    /**
     * An empty result on the first page clears the list and stops load-more. An empty result on a
     * later page leaves the list as it is. Rows are appended, and server copies requested for
     * their ids, only while pendingReload is set. Only resetAndReload sets it, and nothing here
     * clears it. The refresh spinner is hidden in every case.
     */
    private fun onLocalListLoaded(routeBooks: List<LordeVio>?) {
        loadingCallback?.onFinishLoading()
        if (routeBooks.isNullOrEmpty()) {
            if (page == 1) {
                localRouteBooks.clear()
                adapter.setList(localRouteBooks)
                adapter.loadMoreModule.loadMoreEnd()
            }
        } else if (pendingReload) {
            appendLocalList(routeBooks)
            val lordeVioIds = routeBooks.map { it.serverId }
            viewModel.requestByIdLordeVioList(lordeVioIds)
        }
        hideRefreshing()
    }

    private fun onSearchResultLoaded(routeBooks: List<LordeVio>?) {
        loadingCallback?.onFinishLoading()
        if (routeBooks.isNullOrEmpty()) {
            // While searching, an empty result replaces the list with the no-result view instead
            // of clearing the adapter.
            if (viewModel.isSearching) {
                showEmptyView()
            } else if (page == 1) {
                searchRouteBooks.clear()
                adapter.setList(searchRouteBooks)
                adapter.loadMoreModule.loadMoreEnd()
            }
        } else if (pendingReload) {
            appendLocalList(routeBooks)
            val lordeVioIds = routeBooks.map { it.serverId }
            viewModel.requestByIdLordeVioList(lordeVioIds)
        }
        hideRefreshing()
        // Load-more is ended on every search result, so search results never page.
        adapter.loadMoreModule.loadMoreEnd()
    }

    private fun onRequestByIdLoaded(routeBooks: List<LordeVio>?) {
        // The !! means a null emission throws here.
        if (routeBooks!!.isNotEmpty()) {
            // The first page replaces the cached server copies. Later pages add to them, so the
            // cache covers every loaded local page.
            if (page == 1) {
                onlineRouteBooks.clear()
                onlineRouteBooks.addAll(routeBooks)
            } else {
                onlineRouteBooks.addAll(routeBooks)
            }
            val currentList = if (viewModel.isSearching) searchRouteBooks else localRouteBooks
            // Mark local copies older than the server version as needing an update
            currentList.forEachIndexed { index, localLordeVio ->
                val onlineLordeVioList = onlineRouteBooks.filter { it.serverId == localLordeVio.serverId }
                // Only the first server copy with a matching serverId is used. Rows with no server
                // copy keep their current flag.
                if (onlineLordeVioList.isNotEmpty()) {
                    val onlineLordeVio = onlineLordeVioList[0]
                    Log.e("route", "LocalserverId == ${localLordeVio.serverId} modify_time == ${localLordeVio.modify_time}")
                    Log.e("temp", "online-serverId == ${onlineLordeVio.serverId} modify_time == ${onlineLordeVio.modify_time}")
                    // Times are compared as numbers. For example, local 100 and online 200 sets
                    // need_update true, while equal times clear the flag.
                    if (localLordeVio.modify_time!!.toLong() < onlineLordeVio.modify_time!!.toLong()) {
                        localLordeVio.need_update = true
                        adapter.notifyItemChanged(index)
                    } else {
                        localLordeVio.need_update = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * The search branch also restores the list view, because an earlier empty search may have
     * replaced it with the no-result view.
     */
    private fun appendLocalList(routeBooks: List<LordeVio>) {
        if (viewModel.isSearching) {
            searchRouteBooks.addAll(routeBooks)
            adapter.setList(searchRouteBooks)
            binding?.refreshLayout?.isRefreshing = false
            showListView()
        } else {
            localRouteBooks.addAll(routeBooks)
            adapter.setList(localRouteBooks)
            binding?.refreshLayout?.isRefreshing = false
        }
    }

    /**
     * Clears the active list and restarts from page 0. pendingReload is set so the next results
     * are appended.
     */
    private fun resetAndReload() {
        if (viewModel.isSearching) {
            searchRouteBooks.clear()
            page = 0
            loadData()
            pendingReload = true
        } else {
            localRouteBooks.clear()
            page = 0
            loadData()
            pendingReload = true
        }
    }

    private fun searchByKeyword() {
        // An empty keyword issues no query and only stops the spinner.
        if (viewModel.keyWord.isNotEmpty()) {
            searchRouteBooks.clear()
            viewModel.queryLordeVioDownloadedByKeywords(viewModel.keyWord) { hasMore -> onKeywordSearchResult(hasMore) }
            loadingCallback?.onStartLoading()
            // Load-more is ended before the results arrive, so scrolling cannot trigger a paged
            // load during a search.
            adapter.loadMoreModule.loadMoreEnd()
            lastKeyword = viewModel.keyWord
        } else {
            hideRefreshing()
        }
    }

    private fun onKeywordSearchResult(hasMore: Boolean) {
    }

    /**
     * No dialog is shown when the fragment has no activity. The row index is carried through to
     * onDeleteResult.
     */
    private fun showDeleteDialog(serverId: Long, i: Int) {
        activity?.apply {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.dorrorix_edit_dialog_title_delete)
                setMessage(getString(R.string.st_delete_local_route_book))
                setPositiveButton(R.string.confirm) { dialog, which -> onDeleteConfirmed(serverId, i, dialog, which) }
                setNegativeButton(R.string.cancel) { dialog, which -> onDeleteCancelled(dialog, which) }
            }.show().also {
                DialogUtil.adjustDialogGravityCenter(it)
            }
        }
    }

    private fun onDeleteConfirmed(serverId: Long, i: Int, dialog: DialogInterface, which: Int) {
        showLoadingDialog(R.string.loading, true)
        // Deletion is by serverId. The loading dialog stays up until onDeleteResult runs.
        viewModel.deleteLocalLordeVio(serverId) { success -> onDeleteResult(serverId, i, success) }
    }

    private fun onDeleteResult(serverId: Long, i: Int, success: Boolean) {
        // The delete callback may run off the main thread, so the UI work is posted.
        runOnMainThread {
            dismissLoadingDialog()
            if (success) {
                snack(getString(R.string.st_delete_lordevio_complete, serverId))
                // i was captured when the dialog opened. It indexes the list that is showing.
                val onlineLordeVioList = onlineRouteBooks.filter { serverId == serverId }
                if (viewModel.isSearching) {
                    // In search mode the row is also removed from the local list by serverId, so
                    // the local list is already correct when search is left.
                    searchRouteBooks.removeAt(i)
                    localRouteBooks.removeAll { it.serverId == serverId }
                    adapter.setList(searchRouteBooks)
                } else {
                    localRouteBooks.removeAt(i)
                    adapter.setList(localRouteBooks)
                }
            } else {
                snack(getString(R.string.toast_delete_failed))
            }
        }
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
    }

    /**
     * Counterpart of showListView. Only search results switch to this view.
     */
    private fun showEmptyView() {
        binding?.apply {
            lordevioList.visibility = View.GONE
            noResultView.visibility = View.VISIBLE
        }
    }

    private fun onEditResult(result: ActivityResult) {
        // Both an edit result and a delete result clear the local list and reload from page 0. A
        // cancelled screen or any other result leaves the list untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val editResult = data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE)
            if (editResult == LordeVioDetailActivity.EDIT_TYPE_EDIT) {
                localRouteBooks.clear()
                page = 0
                loadData()
            } else {
                val resultDelete = data?.getStringExtra(LordeVioDetailActivity.EDIT_TYPE)
                if (resultDelete == LordeVioDetailActivity.EDIT_TYPE_DELETE) {
                    localRouteBooks.clear()
                    page = 0
                    loadData()
                }
            }
        }
    }

    private fun createViewModel(): LordeVioListViewModel {
        // Obtained under the activity's scope key instead of this fragment's own, so its state is
        // shared beyond this fragment.
        return createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    }

    private fun refresh() {
        // The reload is posted 100 ms later on the list view. If binding is null, nothing is
        // scheduled.
        binding?.lordevioList?.postDelayed({ resetAndReload() }, 100)
    }

    private fun createAdapter(): DownloadedVerticalAdapter {
        return DownloadedVerticalAdapter().apply {
            // Load-more fires on scroll, but not while the loaded rows do not fill the screen. Row
            // callbacks are routed to this fragment.
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener { this@DownLoadedLordeVioListFragment.onLoadMore() }
            onGoDetail = { this@DownLoadedLordeVioListFragment.onItemClick(this, it) }
            onStarUpdate = { this@DownLoadedLordeVioListFragment.onStarUpdate(it) }
            onDeleteLordeVio = { this@DownLoadedLordeVioListFragment.onDeleteRequested(it) }
        }
    }


    private fun onLoadMore() {
        // Scroll-triggered loads are ignored in search mode, since search results arrive in one
        // go.
        if (!viewModel.isSearching) {
            loadData()
        }
    }

    private fun onItemClick(adapter: DownloadedVerticalAdapter, position: Int) {
        // Taps are ignored while refreshing, because the list may be replaced under the tap.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        val descItem: LordeVio = adapter.data[position]
        val serverId: Long = descItem.serverId
        activity?.apply {
            // The analytics event is sent before the detail screen opens. The id goes under
            // "extra_route_id", and the result returns through startForResult.
            MobclickAgent.onEventValue(adapter.context, "route2.0_detail", null, 1)
            val intent = Intent(adapter.context, LordeVioDetailActivity::class.java)
            intent.putExtra("extra_route_id", serverId)
            startForResult.launch(intent)
        }
    }

    private fun onStarUpdate(newIndex: Int) {
        // Needs an entry in onlineRouteBooks with the same serverId, or the [0] lookup throws. The
        // server's title, description, distance, altitude, grade, elevation and modify time are
        // copied onto the local row before it is saved.
        val localStarLordeVio = (if (viewModel.isSearching) searchRouteBooks else localRouteBooks)[newIndex]
        val onlineStarLordeVioList = onlineRouteBooks.filter { it.serverId == localStarLordeVio.serverId }
        val onlineStarLordeVio = onlineStarLordeVioList[0]
        localStarLordeVio.title = onlineStarLordeVio.title
        // A null server description is stored as an empty string.
        localStarLordeVio.desc = onlineStarLordeVio.desc ?: ""
        localStarLordeVio.distance = onlineStarLordeVio.distance
        localStarLordeVio.max_altitude = onlineStarLordeVio.max_altitude
        localStarLordeVio.min_altitude = onlineStarLordeVio.min_altitude
        localStarLordeVio.max_grade = onlineStarLordeVio.max_grade
        localStarLordeVio.min_grade = onlineStarLordeVio.min_grade
        localStarLordeVio.elevation_gain = onlineStarLordeVio.elevation_gain
        localStarLordeVio.elevation_loss = onlineStarLordeVio.elevation_loss
        localStarLordeVio.modify_time = onlineStarLordeVio.modify_time

        // requireActivity throws if the fragment is detached when the update starts.
        viewModel.updateLordeVio(requireActivity(),localStarLordeVio) { result ->
            onLordeVioUpdated(localStarLordeVio, newIndex, result)
        }
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        // Search messages have four cases. A changed keyword (for example "a" to "ab") resets the
        // page and searches after 200 ms. The same keyword with cached results just shows them
        // again. The same keyword with no results searches again after 100 ms. An empty keyword
        // clears the results.
        if (what == R.id.msg_search_my_lordevio) {
            try {
                if (visibleToUser) {
                    if (viewModel.keyWord.isNotEmpty()) {
                        if (lastKeyword != viewModel.keyWord) {
                            page = 0
                            binding?.lordevioList?.postDelayed({
                                reloadFromSearch()
                            }, 200)
                            lastKeyword = viewModel.keyWord
                        } else if (searchRouteBooks.isNotEmpty()) {
                            adapter.setList(searchRouteBooks)
                        } else {
                            page = 0
                            binding?.lordevioList?.postDelayed({
                                reloadFromList()
                            }, 100)
                            lastKeyword = viewModel.keyWord
                        }
                    } else {
                        page = 0
                        searchRouteBooks.clear()
                        adapter.setList(searchRouteBooks)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (what == R.id.msg_exit_search_my_lordevio) {
            // Leaving search restores the cached local list, and queries again only when a loaded
            // list was emptied meanwhile (an edit or delete from the detail screen clears it).
            page = localPage
            // Re-enables the load-more footer that search mode ended.
            adapter.loadMoreModule.loadMoreComplete()
            showListView()
            adapter.setList(localRouteBooks)
            if (localRouteBooks.isEmpty() && localPage > 0) {
                page = 0
                requestLocalPage()
            }
        }
        // Always returns false, whichever message arrived.
        return false
    }

    /**
     * Both delayed paths simply rerun loadData, which reads isSearching at the moment it runs.
     */
    private fun reloadFromSearch() {
        loadData()
    }

    private fun reloadFromList() {
        loadData()
    }

    override fun onPause() {
        super.onPause()
        // While this is false, onMessage ignores search messages.
        visibleToUser = false
        Log.d("DownLoadedLordeVioListFragment", "isVisibleToUser = $visibleToUser")
    }

    override fun onResume() {
        super.onResume()
        visibleToUser = true
        Log.d("DownLoadedLordeVioListFragment", "isVisibleToUser = $visibleToUser")
        // Catches up on a keyword that changed while search messages were being ignored.
        if (viewModel.isSearching && viewModel.keyWord.isNotEmpty()) {
            if (lastKeyword != viewModel.keyWord) {
                lastKeyword = viewModel.keyWord
                page = 0
                searchRouteBooks.clear()
                loadData()
            }
        }
    }

    override fun registerMessageEvent(): Boolean {
        // Returning true makes this fragment receive onMessage calls.
        return true
    }

    override fun initView(binding: FragmentLordeVioCreateByMeBinding) {
        // The parent must be a MyLordeVioListFragment, or this cast throws.
        this.loadingCallback = parentFragment as MyLordeVioListFragment

        // The observers are tied to this fragment's lifecycle. Each feeds one result handler.
        viewModel.localListLiveData.observe(this) { routeBooks -> onLocalListLoaded(routeBooks) }
        viewModel.searchLocalLordeVioLiveData.observe(this) { routeBooks -> onSearchResultLoaded(routeBooks) }
        viewModel.requestByIdLiveData.observe(this) { routeBooks -> onRequestByIdLoaded(routeBooks) }

        binding.apply {
            refreshLayout.setOnRefreshListener { onSwipeRefresh() }
            lordevioList.adapter = adapter
            lordevioList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            GeneralLineItemDecoration().apply {
                setDecorationHeight(DensityUtils.dp2px(16f))
                setDecorationColor(ResourcesCompat.getColor(
                    resources,
                    R.color.white,
                    null
                ))
                // The three decorations are inserted at indexes 0, 1 and 2, which fixes their
                // order.
                lordevioList.addItemDecoration(this, 0)
            }
            GeneralLineItemDecoration().apply {
                setOffsetOnMultipleDecoration(DensityUtils.dp2px(16f))
                setDecorationHeight(DensityUtils.dp2px(1f))
                setDecorationColor(ResourcesCompat.getColor(
                    resources,
                    R.color.color_eb,
                    null
                ))
                lordevioList.addItemDecoration(this, 1)
            }
            GeneralLineItemDecoration().apply {
                setOffsetOnMultipleDecoration(DensityUtils.dp2px(17f))
                setDecorationHeight(DensityUtils.dp2px(16f))
                setDecorationColor(ResourcesCompat.getColor(
                    resources,
                    R.color.white,
                    null
                ))
                lordevioList.addItemDecoration(this, 2)
            }
            (lordevioList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // The first load goes through the same delayed reset as a swipe, which also sets
        // pendingReload.
        refresh()
    }

    private fun onSwipeRefresh() {
        // A swipe clears the active list and reloads it from page 0.
        refresh()
    }
}
