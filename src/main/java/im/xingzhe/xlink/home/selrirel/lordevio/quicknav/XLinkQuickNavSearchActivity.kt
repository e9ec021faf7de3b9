/*
 * Lets the user search places by keyword through the view model and hands the chosen Tip back to
 * the caller as the activity result. initView wires the input field, the clear and search buttons
 * and two lists, then collects the view model's result and loading flows while the activity is
 * started. The searching flag, the text in the field and the history list together decide which of
 * the history panel, the result list and the no-data panel is shown. Search history is held in
 * memory, capped at MAX_HISTORY_SIZE entries, and written back to preferences after every change.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.SpaceItemDecoration
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkQuickNavSearchBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.create.adpaters.TipsSearchAdapter
import im.xingzhe.lordevio.list.adapter.SearchHistoryAdapter
import kotlinx.coroutines.launch
import im.xingzhe.util.DensityUtils

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which the platform needs in order to create the activity.
 */
class XLinkQuickNavSearchActivity(
    @param:LayoutRes private val layoutId: Int = R.layout.activity_xlink_quick_nav_search,
) : BaseDBActivity<ActivityXlinkQuickNavSearchBinding>() {

    private val viewModel by viewModels<XLinkQuickNavSearchViewModel>()
    private val history = mutableListOf<String>()
    /**
     * True from a submitted non-blank search until the field is cleared. While it is true, the
     * result area stays visible, the no-data panel can show, and history stays hidden.
     */
    private var searching = false

    private val historyAdapter: SearchHistoryAdapter by lazy { createHistoryAdapter() }
    private val adapter: TipsSearchAdapter by lazy { createSearchAdapter() }

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXlinkQuickNavSearchBinding) {
        setupActionBar(true)
        setTitle(R.string.map_nav_search_hint)

        // Stored so the history adapter's callbacks, which run outside initView, can reach the
        // views through the nullable binding property.
        this.binding = binding

        binding.searchLocationList.addItemDecoration(
            SpaceItemDecoration(DensityUtils.dp2px(this, 1f)),
        )
        binding.searchLocationList.layoutManager = LinearLayoutManager(this)
        binding.searchLocationList.adapter = adapter

        binding.searchHistoryList.layoutManager = FlowLayoutManager()
        binding.searchHistoryList.adapter = historyAdapter
        binding.searchHistoryList.addItemDecoration(
            SpaceItemDecoration(DensityUtils.dp2px(this, 10f)),
        )

        // Clearing the text also fires SearchTextWatcher, but searching is reset here too, so the
        // following visibility updates bring history back and hide the no-data panel.
        binding.clearKeywordImage.setOnClickListener {
            binding.searchEditText.setText("")
            searching = false
            adapter.setList(emptyList())
            updateResultVisibility(binding, emptyList())
            updateHistoryVisibility(binding)
        }

        binding.deleteHistoryImage.setOnClickListener {
            clearHistory(binding)
        }

        binding.searchText.setOnClickListener {
            performSearch(binding)
        }

        binding.searchEditText.addTextChangedListener(SearchTextWatcher(binding, this))
        binding.searchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(binding)
                KeyboardUtils.hideSoftInput(v)
                true
            } else {
                false
            }
        }

        binding.searchEditText.requestFocus()

        // History must be loaded before the first visibility update, or stored keywords would stay
        // hidden until the next change.
        loadHistory()
        updateHistoryVisibility(binding)

        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts when it starts again. Each
            // flow gets its own child coroutine because collect does not return, so a second
            // collect in the same coroutine would never run.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.results.collect { items ->
                        adapter.setList(items)
                        updateResultVisibility(binding, items)
                    }
                }
                launch {
                    viewModel.loading.collect { loading ->
                        if (loading) {
                            showLoadingDialog(R.string.dialog_searching, true)
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                }
            }
        }
    }

    private class SearchTextWatcher(
        private val binding: ActivityXlinkQuickNavSearchBinding,
        private val activity: XLinkQuickNavSearchActivity,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Runs after every edit. Typing any non-blank text hides the history panel; emptying the
         * field, for example deleting the last character of "a", resets the search state and shows
         * history again if there is any.
         */
        override fun afterTextChanged(editable: Editable?) {
            val hasText = !editable.isNullOrBlank()
            binding.clearKeywordImage.visibility = if (hasText) View.VISIBLE else View.INVISIBLE
            binding.searchText.setTextColor(
                activity.resources.getColor(
                    if (hasText) R.color.global_yellow_color else R.color.grey_cccccc,
                ),
            )
            if (!hasText) {
                activity.searching = false
                // The view model drops its results too, so they neither come back nor hide a repeat.
                activity.viewModel.clear()
                activity.adapter.setList(emptyList())
                activity.updateResultVisibility(binding, emptyList())
                activity.updateHistoryVisibility(binding)
            } else {
                binding.historyLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The order matters. A blank keyword stops with a message before anything changes. Then
     * searching is set, which the visibility update relies on. The keyword is recorded in history
     * before the view model is asked for results.
     */
    private fun performSearch(binding: ActivityXlinkQuickNavSearchBinding) {
        hideKeyboard()
        val keyword = binding.searchEditText.text?.toString().orEmpty()
        if (keyword.isBlank()) {
            snack(R.string.dorrorix_toast_input_search)
            return
        }
        searching = true
        // An equal result list is not re-emitted, so the shown list's state is set here.
        updateResultVisibility(binding, adapter.data)
        addToHistory(keyword)
        binding.historyLayout.visibility = View.GONE
        binding.searchResultContent.visibility = View.VISIBLE
        viewModel.search(keyword)
    }

    /**
     * Used when a history entry is tapped. It puts the keyword in the field with the cursor at its
     * end and then takes the normal search path. Setting the text also fires the watcher, which
     * hides history.
     */
    private fun performSearch(binding: ActivityXlinkQuickNavSearchBinding, keyword: String) {
        binding.searchEditText.setText(keyword)
        binding.searchEditText.setSelection(keyword.length)
        performSearch(binding)
    }

    private fun updateResultVisibility(
        binding: ActivityXlinkQuickNavSearchBinding,
        items: List<Tip>,
    ) {
        // Example traces: searching with no items shows the result area with the list hidden and
        // the no-data panel shown. Not searching with no items hides all three. Any items show the
        // list whether or not a search is active.
        val showResult = searching || items.isNotEmpty()
        binding.searchResultContent.visibility = if (showResult) View.VISIBLE else View.GONE
        binding.searchLocationList.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        binding.noDataLayout.visibility =
            if (searching && items.isEmpty()) View.VISIBLE else View.GONE
        if (showResult) {
            binding.historyLayout.visibility = View.GONE
        }
    }

    private fun updateHistoryVisibility(binding: ActivityXlinkQuickNavSearchBinding) {
        val editText = binding.searchEditText.text
        // History appears only when there is at least one entry, the field is blank, and no search
        // is active.
        val showHistory = history.isNotEmpty() && (editText == null || editText.isBlank()) && !searching
        binding.historyLayout.visibility = if (showHistory) View.VISIBLE else View.GONE
        historyAdapter.setList(history)
    }

    // History is stored per user as a single separator-joined string.
    private fun loadHistory() {
        // Blank pieces are dropped, so an empty stored string gives an empty list. A keyword
        // containing a comma is read back as several entries.
        val raw = AppPreferences.getInstance().getQuickNavSearchHistory(userIdText)
        history.clear()
        if (!raw.isNullOrBlank()) {
            history.addAll(
                raw.split(HISTORY_SEPARATOR).filter { it.isNotBlank() },
            )
        }
    }

    private fun saveHistory() {
        AppPreferences.getInstance().setQuickNavSearchHistory(userIdText, history.joinToString(HISTORY_SEPARATOR))
    }

    /**
     * Moves the keyword to the front without duplicating it. [a, b, c] searched with "b" becomes
     * [b, a, c]. With ten entries, a new keyword pushes out the oldest at the end.
     */
    private fun addToHistory(keyword: String) {
        history.remove(keyword)
        history.add(0, keyword)
        while (history.size > MAX_HISTORY_SIZE) {
            history.removeAt(history.lastIndex)
        }
        saveHistory()
    }

    private fun clearHistory(binding: ActivityXlinkQuickNavSearchBinding) {
        history.clear()
        saveHistory()
        updateHistoryVisibility(binding)
    }

    private fun createHistoryAdapter(): SearchHistoryAdapter {
        return SearchHistoryAdapter().also { adapter ->
            adapter.onDelete = { position ->
                if (position in history.indices) {
                    history.removeAt(position)
                    saveHistory()
                    binding?.let { updateHistoryVisibility(it) }
                }
            }
            adapter.onSearch = search@{ position ->
                val keyword = history.getOrNull(position) ?: return@search
                binding?.let { performSearch(it, keyword) }
            }
        }
    }

    private fun createSearchAdapter(): TipsSearchAdapter {
        return TipsSearchAdapter().also { adapter ->
            adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
                val data = baseQuickAdapter.data[i] as? Tip ?: return@setOnItemClickListener
                setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_TIP, data))
                finish()
            }
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden whichever view currently
        // has focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    private val userIdText: String
        get() = App.getContext().getUserId_2().toString()

    companion object {
        const val EXTRA_RESULT_TIP = "extra_result_tip"
        private const val MAX_HISTORY_SIZE = 10
        private const val HISTORY_SEPARATOR = ","

        // Callers that need the picked Tip must start this intent in a way that delivers the
        // activity result.
        fun createIntent(context: Context): Intent {
            return Intent(context, XLinkQuickNavSearchActivity::class.java)
        }
    }
}
