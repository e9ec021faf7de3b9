/*
 * Runs a keyword search screen for LordeVio items. The text field's search button, the keyboard
 * search action, history chips, the error banner and the load-more footer all lead to getData,
 * which asks LordeVioSearchViewModel for one page at offset page * limit. The state observer then
 * appends each returned page to results, works out the next page from the offset and switches
 * between the history, empty and result panels. Search history is a newest-first list of at most
 * ten keywords, stored for each user id as one comma-joined preference string.
 */
package im.xingzhe.lordevio.search.list

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.SpaceItemDecoration
import com.umeng.analytics.MobclickAgent


import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.common.engin.EnginModeActivity
import im.xingzhe.databinding.ActivityLordeVioListSearchBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.SearchHistoryAdapter
import im.xingzhe.lordevio.list.adapter.SearchLordevioVerticalAdapter
import im.xingzhe.lordevio.list.adapter.updateLordeVioCollection
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.GeneralLineItemDecoration
import im.xingzhe.util.ui.StatusBarUtil

/**
 * getLayoutId returns the constructor's layout id, so BaseDBActivity inflates whichever id was
 * passed, or activity_route_book_list_search by default.
 */
class LordeVioListSearchActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_route_book_list_search) :
        BaseDBActivity<ActivityLordeVioListSearchBinding>() {
    /**
     * The last keyword that getData actually sent. Comparing against it separates a new search,
     * which resets to page 0, from a load-more of the same term.
     */
    private var keyword: String = ""
    /**
     * The index of the next page to request. Page 2 with limit 15 asks for offset 30.
     */
    var page: Int = 0
    var limit: Int = 15
    /**
     * Set to true only when the first page (offset 0) comes back empty; every text edit clears it.
     */
    var isNoResult: Boolean = false
    /**
     * Rows collected across all loaded pages; the whole list is handed to adapter.setList after
     * each append.
     */
    private var results = mutableListOf<LordeVio>()
    val viewModel by lazy {
        ViewModelProvider(this)[LordeVioListViewModel::class.java]
    }

    private val searchViewModel by lazy {
        ViewModelProvider(this)[LordeVioSearchViewModel::class.java]
    }

    /**
     * Load-more fires automatically at the list end, but not while the first page is too short to
     * fill the screen. Because the keyword is unchanged, getData keeps the current page.
     */
    val adapter: SearchLordevioVerticalAdapter by lazy {
        SearchLordevioVerticalAdapter().apply {
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
            loadMoreModule.setOnLoadMoreListener {
                getData()
            }
            onGoDetail = { goLordeVioDetail(it) }
            onItemCollect = { position -> collectLordeVio(position) }
        }
    }

    /**
     * Both callbacks receive the tapped chip's position in the history list.
     */
    val historyAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter().apply {
            onDelete = { position -> this@LordeVioListSearchActivity.onDelete(position) }
            onSearch = { position -> this@LordeVioListSearchActivity.onSearch(position) }
        }
    }

    /**
     * Newest first; addSearchHistory keeps at most ten entries and no duplicates.
     */
    val searchHistoryList: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityLordeVioListSearchBinding) {
        // 设置监听
        searchViewModel.state.observe(this) { state ->
            binding.progress.visibility = if (state.loading) View.VISIBLE else View.GONE
            // The banner text is rebuilt on every state change, but it is only visible while
            // state.error is non-null.
            binding.searchError.visibility = if (state.error != null) View.VISIBLE else View.GONE
            binding.searchError.text = "${state.error ?: ""} \u00b7 ${getString(R.string.retry)}"
            if (state.error != null && state.offset > 0) {
                // A failure on a later page marks the footer as failed. A first-page failure shows
                // only the banner.
                adapter.loadMoreModule.loadMoreFail()
            }
            state.results?.let { list ->
                if (state.offset == 0) {
                    // Offset 0 means a new search, so earlier rows are dropped before this page is
                    // appended. The next page is offset / limit + 1: offset 30 with limit 15 gives
                    // page 3, so the next request starts at 45.
                    results.clear()
                }
                // 根据偏移量计算下一页
                page = state.offset / limit + 1
                binding.llHistory.visibility = View.GONE
                // Only an empty first page counts as no result; an empty later page just ends
                // load-more inside notifyDataSet.
                isNoResult = state.offset == 0 && list.isEmpty()
                binding.llNoData.visibility = if (isNoResult) View.VISIBLE else View.GONE
                binding.llDataContent.visibility = if (!isNoResult) View.VISIBLE else View.GONE
                notifyDataSet(list)
            }
        }
        // Retrying reuses the current text and page, so a failed load-more asks for the same
        // offset again.
        binding.searchError.setOnClickListener {
            getData()
        }
        viewModel.tipsMutableLiveData.observe(this) {
            snack(it.msg, it.isSuccess)
        }
        lifecycleScope.launchWhenResumed {
            // The observer is registered only once the activity first reaches the resumed state;
            // each collect result is applied to the matching row through updateLordeVioCollection.
            viewModel.collectLordeVioLiveData.observe(this@LordeVioListSearchActivity) {
                adapter.updateLordeVioCollection(it)
            }
        }
        binding.rvLordevioSearch.adapter = adapter
        binding.rvLordevioSearch.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        var topDecoration = GeneralLineItemDecoration()
        topDecoration.setDecorationHeight(DensityUtils.dp2px(16f))
        topDecoration.setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
        // Each decoration is inserted at an explicit index (0, 1, 2), which fixes the order in
        // which the three are applied.
        binding.rvLordevioSearch.addItemDecoration(topDecoration, 0)
        binding.rvLordevioSearch.addItemDecoration(GeneralLineItemDecoration().apply {
            setOffsetOnMultipleDecoration(DensityUtils.dp2px(16f))
            setDecorationHeight(DensityUtils.dp2px(1f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.color_eb, null))
        }, 1)
        binding.rvLordevioSearch.addItemDecoration(GeneralLineItemDecoration().apply {
            setOffsetOnMultipleDecoration(DensityUtils.dp2px(17f))
            setDecorationHeight(DensityUtils.dp2px(16f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
        }, 2)

        binding.rvSearchHistory.layoutManager = FlowLayoutManager()
        binding.rvSearchHistory.adapter = historyAdapter
        binding.rvSearchHistory.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(this, 10f)))

        binding.etSearch.requestFocus()

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit cancels any search in flight, so a result for older text cannot land
                // after the text has changed.
                searchViewModel.cancel()
                isNoResult = false
                if (s.toString().isNotEmpty()) {
                    // 输入暗码时进入工程模式
                    if ("*318#".equals(s.toString(), ignoreCase = true)) {
                        // Typing exactly "*318#", in any letter case, also starts
                        // EnginModeActivity; the text stays in the field.
                        startActivity(Intent(this@LordeVioListSearchActivity, EnginModeActivity::class.java))
                    }
                    binding.imgDeleteKeyWord.visibility = View.VISIBLE
                    binding.txtSearch.setTextColor(resources.getColor(R.color.global_yellow_color))
                    // The search button's listener is replaced on every non-empty edit. A tap
                    // restarts from page 0 with no rows.
                    binding.txtSearch.setOnClickListener {
                        page = 0
                        results.clear()
                        getData()
                    }
                } else {
                    // Empty text drops all rows and returns to the history view, and the search
                    // button becomes a no-op.
                    results.clear()
                    adapter.setList(results)
                    updateSearchState()
                    binding.imgDeleteKeyWord.visibility = View.GONE
                    binding.txtSearch.setTextColor(resources.getColor(R.color.grey_cccccc))
                    binding.txtSearch.setOnClickListener { }
                    binding.llNoData.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        binding.imgBack.setOnClickListener {
            onBackPressed()
        }
        binding.imgDeleteKeyWord.setOnClickListener {
            isNoResult = false
            // Clearing the text also runs afterTextChanged's empty branch, which repeats the
            // reset.
            binding.etSearch.setText("")
            binding.imgDeleteKeyWord.visibility = View.INVISIBLE
            results.clear()
            adapter.setList(results)
            updateSearchState()

        }
        // The screen opens on the history view.
        updateSearchState()

        binding.imgDeleteHistory.setOnClickListener {
            showDeleteAllDialog()
        }

        binding.etSearch.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search action starts a fresh search and returns true to consume the
                // event; any other action falls through with false.
                page = 0
                results.clear()
                getData()
                KeyboardUtils.hideSoftInput(view)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun onDelete(position: Int) {
        // Removes the chip by position and persists the shortened list right away.
        searchHistoryList.removeAt(position)
        historyAdapter.setList(searchHistoryList)
        // 如果搜索记录为空，就隐藏搜索面板
        if (searchHistoryList.isEmpty()) {
            binding?.llHistory?.visibility = View.GONE
        }
        saveSearchHistory()
    }

    private fun clearSearchHistory() {
        // Signed-out users use id 0, so their history is stored under the key "0".
        val userId: Long = if (App.getContext().isUserSignin) {
            App.getContext().userId_2
        } else {
            0
        }
        searchHistoryList.clear()
        historyAdapter.setList(searchHistoryList)
        // An empty stored string counts as blank in restoreSearchHistory, so the panel stays
        // hidden until a new search is made.
        AppPreferences.getInstance().setLordeVioSearchHistory(userId.toString(), "")

        hideHistoryView()
    }

    private fun onSearch(position: Int) {
        // Logs an analytics event with value 1 for each history tap.
        MobclickAgent.onEventValue(activity, "route2.0_search_history", null, 1);
        binding?.etSearch?.setText(historyAdapter.data[position])
        // Moves the cursor to the end of the inserted keyword.
        binding?.etSearch?.setSelection(binding?.etSearch?.text.toString().length)

        results.clear()
        page = 0
        // getData adds the keyword to history again, which moves it to the front.
        getData()
    }

    private fun hideHistoryView() {
        // 隐藏历史搜索记录窗口
        binding?.llHistory?.visibility = View.GONE
    }

    private fun showDeleteAllDialog() {

        val dialog = AlertDialog.Builder(this).apply {
            setTitle(R.string.st_delete_all)
            setPositiveButton(R.string.confirm) { _: DialogInterface, _: Int ->
                clearSearchHistory()
            }
            setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int ->

            }
        }.show()

        // Applied after show(), because the dialog window exists only from that point.
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    /**
     * 设置界面的状态，是显示输入内容，还是显示历史记录
     */
    private fun updateSearchState() {
        // 默认隐藏搜索结果面板和没有结果的提示
        binding?.llDataContent?.visibility = View.GONE
        binding?.llNoData?.visibility = View.GONE

        // An empty in-memory list triggers a load from preferences, and restoreSearchHistory hides
        // the panel when nothing is stored.
        if (searchHistoryList.isEmpty()) {
            restoreSearchHistory()
        } else {
            binding?.llHistory?.visibility = View.VISIBLE
        }
        historyAdapter.setList(searchHistoryList)
    }

    private fun restoreSearchHistory() {
        val userId: Long = if (App.getContext().isUserSignin) {
            App.getContext().userId_2
        } else {
            0
        }
        val historyListStr = AppPreferences.getInstance().getLordeVioSearchHistory(userId.toString())
        if (historyListStr.isNotBlank()) {
            searchHistoryList.clear()
            // Splitting on commas undoes the join in saveSearchHistory: "b,a" gives ["b", "a"].
            val list: List<String> = historyListStr.split(",")
            searchHistoryList.addAll(list)
        } else {
            // 隐藏历史搜索记录窗口
            hideHistoryView()
        }
    }

    private fun saveSearchHistory() {
        // 保存数据
        val userId: Long = if (App.getContext().isUserSignin) {
            App.getContext().userId_2
        } else {
            0
        }
        // Joins the entries with commas and no trailing separator: ["b", "a"] becomes "b,a".
        val buffer = StringBuffer()
        searchHistoryList.forEachIndexed { index, s ->
            if (index == 0) {
                buffer.append(s)
            } else {
                buffer.append(",$s")
            }
        }
        AppPreferences.getInstance().setLordeVioSearchHistory(userId.toString(), buffer.toString())
    }

    override fun onResume() {
        super.onResume()
        applyDarkStatusBar()
    }

    override fun onStop() {
        // Cancels the pending search before the activity stops, so no result arrives while it is
        // off screen.
        searchViewModel.cancel()
        super.onStop()
    }

    private fun applyDarkStatusBar() {
        activity?.let {
            StatusBarUtil.darkMode(it, true)
        }
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden no matter which view has
        // focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    internal fun getData() {
        // Text made only of spaces trims to empty, and then no request is made.
        val keyword = binding?.etSearch?.text.toString().trim()
        if (keyword.isEmpty()) {
            return
        }
        // Drops the call while a request is loading, so a button tap and auto load-more cannot
        // overlap.
        if (searchViewModel.state.value?.loading == true) return
        hideSoftInput()

        // 隐藏历史搜索记录窗口
        hideHistoryView()

        // A changed term discards the rows and page of the previous search.
        if (keyword != this.keyword) {
            // 搜索关键字变化，清除重刷数据
            this.keyword = keyword
            page = 0
            results.clear()
            adapter.setList(results)
        }
        // Every request, load-more included, moves the keyword to the front of history and saves
        // it.
        addSearchHistory(keyword)

        binding?.llNoData?.visibility = View.GONE

        // Page 0 with limit 15 asks for offset 0 and 15 rows; the next page asks for offset 15.
        searchViewModel.search(keyword, page * limit, limit)
    }

    private fun addSearchHistory(searchWord: String) {
        if (!searchHistoryList.contains(searchWord)) {
            // At the cap of ten, the oldest entry (the last one) is dropped before the new word
            // goes in front, so the size stays at ten.
            if (searchHistoryList.size == 10) {
                // 删除最后一条
                searchHistoryList.removeAt(searchHistoryList.lastIndex)
                searchHistoryList.add(0, searchWord)
            } else {
                searchHistoryList.add(0, searchWord)
            }

        } else {
            // An existing word is moved to the front instead of being added twice.
            searchHistoryList.remove(searchWord)
            searchHistoryList.add(0, searchWord)
        }

        saveSearchHistory()
    }

    override fun onBackPressed() {
        // The first back press clears the text and results; a later press on an empty screen
        // finishes the activity.
        if (binding?.etSearch?.text.toString().isNotEmpty() || !adapter.data.isNullOrEmpty()) {
            binding?.etSearch?.setText("")
            results.clear()
            adapter.setList(results)
        } else {
            finish()
        }
    }

    private fun goLordeVioDetail(index: Int) {
        // The tapped row's serverId is passed as the route id for the detail screen.
        val routeId = this.adapter.data[index].serverId
        activity?.let {
            LordeVioDetailActivity.goLordeVioDetailActivity(it, routeId)
        }
    }

    private fun collectLordeVio(position: Int) {
        // Taps on positions outside the data, and on items whose serverId is zero or negative, are
        // ignored.
        val lordeVio = adapter.data.getOrNull(position) ?: return

        if (lordeVio.serverId <= 0) {
            return
        }

        val desc = lordeVio.desc ?: ""

        val lordeVioData = LordeVioCollectUploadData(
                desc = desc,
                distance = lordeVio.distance.toInt(),
                sport = lordeVio.sport,
                title = lordeVio.title,
                type = lordeVio.type,
                uuid = lordeVio.uuid
        )

        // The row position is passed along so that the collect result can update that row.
        viewModel.collectLordeVio(lordeVio.serverId, lordeVioData, position)
    }

    private fun hideResultPanel() {
        binding?.llDataContent?.visibility = View.GONE
    }

    private fun showResultPanel() {
        binding?.llDataContent?.visibility = View.VISIBLE
    }

    fun showLoading() {
        binding?.progress?.visibility = View.VISIBLE
    }

    fun dismissLoading() {
        binding?.progress?.visibility = View.GONE
    }

    private fun notifyDataSet(data: List<LordeVio>) {
        // Appends the page, then resets the adapter with every row. With limit 15, a page of 9
        // rows ends load-more, while a full page of 15 keeps it enabled.
        results.addAll(data)
        adapter.setUpKeyWord(keyword)
        adapter.setList(results)
        if (data.size < limit) {
            // 没有更多数据了
            adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        hideSoftInput()
    }

}
