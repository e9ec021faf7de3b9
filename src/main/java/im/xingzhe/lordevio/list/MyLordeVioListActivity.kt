/*
 * Hosts the list fragment and adds a search mode on top of it, with a per-user search history.
 * Opening search from the menu or the keyword-clear button hides the toolbar and shows the search
 * container. It also sets keyWord and isSearching on the view model and sends a message to the
 * fragment. Pressing the IME search action runs the query and records it in the history. History
 * lives in searchHistoryList, newest first, and is saved as one comma-joined string in
 * AppPreferences. Back or cancel leaves search and resets the view model state.
 */
package im.xingzhe.lordevio.list

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.KeyboardUtils
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.SpaceItemDecoration
import com.umeng.analytics.MobclickAgent

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityMyLordeVioListBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.list.adapter.SearchHistoryAdapter
import im.xingzhe.lordevio.list.fragment.MyLordeVioListFragment
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.hideKeyboard

import im.xingzhe.util.DensityUtils

class MyLordeVioListActivity(
    private val layoutId: Int = R.layout.activity_my_route_book_list
) : BaseDBActivity<ActivityMyLordeVioListBinding>() {
    override fun getLayoutId(): Int = layoutId

    /**
     * The same tag is used to look up and to add the fragment, so a fragment already held by the
     * fragment manager under it stops a second one being added.
     */
    val tag: String = "MyLordeVioListFragment"

    val viewModel: LordeVioListViewModel by lazy { createViewModel(this) }
    /**
     * Index 0 is the newest entry, and this same list object is passed to the adapter, so adapter
     * positions match list indices.
     */
    val searchHistoryList = mutableListOf<String>()
    val historyAdapter: SearchHistoryAdapter by lazy { createHistoryAdapter(this) }

    /**
     * Moves an existing value to the front instead of duplicating it, so adding b to [a, b] gives
     * [b, a]. When the list holds exactly ten entries, the last one is dropped before the new
     * value goes in front.
     */
    private fun addSearchHistory(value: String) {
        if (!searchHistoryList.contains(value)) {
            if (searchHistoryList.size == 10) {
                searchHistoryList.removeLast()
                searchHistoryList.add(0, value)
            } else {
                searchHistoryList.add(0, value)
            }
        } else {
            searchHistoryList.remove(value)
            searchHistoryList.add(0, value)
        }

        saveSearchHistory()
    }

    /**
     * isSearching is cleared before the field is emptied, so the text watcher sees a non-search
     * state and does not call startSearch again.
     */
    private fun exitSearch() {
        binding?.toolbar?.visibility = View.VISIBLE
        binding?.llSearchContainer?.visibility = View.GONE

        viewModel.keyWord = ""
        viewModel.isSearching = false
        title = getString(R.string.st_created_by_me)
        sendMessage(R.id.msg_exit_search_my_lordevio)
        binding?.etSearch?.setText("")
        binding?.imgDeleteKeyWord?.visibility = View.INVISIBLE
        hideHistoryPanel()

        // Hiding the keyboard is posted 300 ms later rather than done at once.
        binding?.llRoot?.let {
            it.postDelayed({
                hideKeyboardView(it)
            }, 300)
        }
    }

    private fun hideKeyboardView(layout: LinearLayout) {
        KeyboardUtils.hideSoftInput(layout)
    }

    private fun clearSearchHistory() {
        // A signed-out user is stored under id 0, so all signed-out sessions share one history
        // key.
        val userId: Long = if (App.getContext().isUserSignin) App.getContext().userId_2 else 0
        searchHistoryList.clear()
        historyAdapter.setList(searchHistoryList)
        AppPreferences.getInstance().setMyLordeVioSearchHistory(userId.toString(), "")
        hideHistoryPanel()
    }

    private fun hideHistoryPanel() {
        binding?.llHistory?.visibility = View.GONE
    }

    /**
     * Replaces the in-memory list with the stored string split on commas, so "b,a" becomes [b, a].
     * An empty stored string only hides the panel. The !! throws if the preferences call returns
     * null.
     */
    private fun loadSearchHistory() {
        val userId: Long = if (App.getContext().isUserSignin) App.getContext().userId_2 else 0
        val history: String = AppPreferences.getInstance().getMyLordeVioSearchHistory(userId.toString())!!
        if (history.isNotEmpty()) {
            // With a non-empty list, refreshHistoryView takes its else branch and shows the panel,
            // so the two methods do not loop.
            val array = history.split(",")
            searchHistoryList.run {
                clear()
                addAll(array)
            }

            historyAdapter.setList(searchHistoryList)
            refreshHistoryView()
        } else {
            hideHistoryPanel()
        }
    }

    /**
     * The position comes from the adapter, which holds this list in the same order, so it indexes
     * the same entry; the change is then saved at once.
     */
    private fun deleteHistoryItem(activity: MyLordeVioListActivity, position: Int) {
        activity.searchHistoryList.removeAt(position)
        activity.historyAdapter.setList(activity.searchHistoryList)
        if (activity.searchHistoryList.isEmpty()) {
            activity.binding?.llHistory?.visibility = View.GONE
        }
        activity.saveSearchHistory()
    }

    /**
     * Picking a history entry runs the search but does not call addSearchHistory, so the entry
     * keeps its place in the list.
     */
    private fun searchHistoryItem(activity: MyLordeVioListActivity, position: Int) {
        MobclickAgent.onEventValue(activity.activity, "route2.0_search_history", null, 1)
        // Setting non-empty text while searching makes the watcher show the clear button and hide
        // the history panel.
        activity.binding?.etSearch?.setText(activity.historyAdapter.data[position])
        activity.binding?.etSearch?.setSelection(activity.binding?.etSearch?.text?.toString().toString().length)
        val keyword = activity.binding?.etSearch?.text?.toString().toString()
        activity.viewModel.keyWord = keyword
        activity.viewModel.isSearching = true
        activity.sendMessage(R.id.msg_search_my_lordevio, keyword)
        activity.hideHistoryPanel()
        activity.hideKeyboard()
    }

    private fun onClearClick(activity: MyLordeVioListActivity, view: View) {
        activity.showClearHistoryDialog()
    }

    /**
     * Only IME_ACTION_SEARCH is handled and consumed by returning true; other actions return false
     * and are left to the framework.
     */
    private fun onEditorAction(binding: ActivityMyLordeVioListBinding?, activity: MyLordeVioListActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = binding?.etSearch?.text?.toString().toString()
            activity.viewModel.keyWord = keyword
            activity.viewModel.isSearching = true
            activity.sendMessage(R.id.msg_search_my_lordevio, keyword)
            KeyboardUtils.hideSoftInput(view)
            activity.addSearchHistory(keyword)
            return true
        }

        return false
    }

    private fun onStartSearchClick(activity: MyLordeVioListActivity, view: View) {
        activity.startSearch()
    }

    private fun onCancelSearchClick(activity: MyLordeVioListActivity, view: View) {
        activity.exitSearch()
    }

    /**
     * If isSearching is already true and the field has text, the setText below fires the watcher,
     * which calls startSearch again with an empty field. That nested call skips this branch, so
     * the recursion ends after one level.
     */
    private fun startSearch() {
        if (binding?.etSearch?.text.toString().isNotEmpty()) {
            binding?.etSearch?.setText("")
        }
        binding?.etSearch?.requestFocus()
        val inputService = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        binding?.etSearch?.let {
            inputService.showSoftInput(it, 0)
        }
        binding?.llSearchContainer?.visibility = View.VISIBLE
        // The keyword is reset before the message goes out, so the fragment sees an empty keyWord
        // when it handles msg_search_my_lordevio.
        viewModel.keyWord = ""
        sendMessage(R.id.msg_search_my_lordevio)
        viewModel.isSearching = true
        title = getString(R.string.st_search_hint)
        binding?.toolbar?.visibility = View.GONE
        refreshHistoryView()
    }

    /**
     * Joins the list with commas, newest first, so [b, a] is written as "b,a". An empty list
     * writes an empty string, which loadSearchHistory reads as no history.
     */
    private fun saveSearchHistory() {
        val userId: Long = if (App.getContext().isUserSignin) App.getContext().userId_2 else 0
        val buff = StringBuffer()
        if (searchHistoryList.isNotEmpty()) {
            var index = 0
            for (item in searchHistoryList) {
                if (index == 0) {
                    buff.append(item)
                } else {
                    buff.append(",$item")
                }
                index++
            }
        }

        val history = buff.toString()
        AppPreferences.getInstance().setMyLordeVioSearchHistory(userId.toString(), history)
    }

    /**
     * Confirming clears both memory and storage, and cancelling does nothing. show() returns the
     * dialog, which is passed on for centring.
     */
    private fun showClearHistoryDialog() {
        AlertDialog.Builder(this).run {
            setTitle(R.string.st_delete_all)
            setPositiveButton(R.string.confirm) { dialog, which ->
                onClearConfirmed(this@MyLordeVioListActivity, dialog, which)
            }

            setNegativeButton(R.string.cancel) { dialog, which ->
                onClearCancelled(dialog, which)
            }

            DialogUtil.adjustDialogGravityCenter(show())
        }
    }

    private fun onClearConfirmed(activity: MyLordeVioListActivity, dialog: DialogInterface, which: Int) {
        activity.clearSearchHistory()
    }

    private fun onClearCancelled(dialog: DialogInterface, which: Int) {

    }
    /**
     * An empty in-memory list is reloaded from preferences first. That covers the first time
     * search opens, since the list starts empty.
     */
    private fun refreshHistoryView() {
        if (searchHistoryList.isEmpty()) {
            loadSearchHistory()
        } else {
            binding?.llHistory?.visibility = View.VISIBLE
        }

        historyAdapter.setList(searchHistoryList)
    }
    /**
     * The view model comes from the scope named by LordeVioListActivity.STR_VIEW_MODEL_SCOPE, not
     * a scope private to this activity.
     */
    private fun createViewModel(activity: MyLordeVioListActivity) = activity.createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    private fun createHistoryAdapter(activity: MyLordeVioListActivity): SearchHistoryAdapter {
        return SearchHistoryAdapter().apply {
            onDelete = {
                deleteHistoryItem(activity, it)
            }
            onSearch = {
                searchHistoryItem(activity, it)
            }
        }
    }

    /**
     * While searching, back only leaves search mode; a second back press reaches the normal
     * activity handling.
     */
    override fun onBackPressed() {
        if (viewModel.isSearching) {
            exitSearch()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_lordevio_search, menu)
        return true
    }

    /**
     * Returns true for every item, including ones not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.route_book_search_menu -> {
                // isSearching is set before startSearch, so its setText("") on a non-empty field
                // reaches the watcher in search mode.
                viewModel.isSearching = true
                startSearch()
            }
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {}
        }

        return true
    }

    /**
     * Sets up the history as a flow layout with 10 dp spacing between chips. It then attaches the
     * list fragment, passing it the intent extras as arguments.
     */
    override fun initView(binding: ActivityMyLordeVioListBinding) {
        setupActionBar(true)
        title = getString(R.string.st_created_by_me)
        binding.rvSearchHistory.layoutManager = FlowLayoutManager()
        binding.rvSearchHistory.adapter = historyAdapter
        binding.rvSearchHistory.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(this, 10F)))
        val fragment: Fragment = MyLordeVioListFragment()
        intent.extras?.let {
            fragment.arguments = it
        }

        val fragmentTransaction = supportFragmentManager
        // On recreation a fragment with the tag is already present, so the new instance is not
        // added.
        if (!fragment.isAdded
                && fragmentTransaction.findFragmentByTag(tag) == null) {
            fragmentTransaction
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .commit()
        }

        binding.etSearch.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(binding, this, view, actionId, event)
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (viewModel.isSearching) { // 搜索状态,有关键词时显示关键词清除按钮
                    if (s.toString().isNotEmpty()) {
                        binding.imgDeleteKeyWord.visibility = View.VISIBLE
                        hideHistoryPanel()
                    } else {
                        binding.imgDeleteKeyWord.visibility = View.INVISIBLE
                        refreshHistoryView()
                        startSearch()
                    }
                }
            }
        })

        // The clear-keyword button restarts search, which empties the field and reopens the
        // history.
        binding.imgDeleteKeyWord.setOnClickListener { onStartSearchClick(this, it) }
        binding.txtCancelSearch.setOnClickListener { onCancelSearchClick(this, it) }
        binding.imgDeleteHistory.setOnClickListener { onClearClick(this, it) }
    }
}
