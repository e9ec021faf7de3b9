/*
 * Keeps the search UI in step with the query field after every edit. It shows or hides the clear
 * icon and enables or disables search. On empty text it also resets the submitted flag, clears the
 * search view model and empties the adapter before visibility is recomputed.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import im.xingzhe.databinding.ActivityXlinkQuickNavBinding

/**
 * 搜索框文本变化观察者，负责：
 *  - 根据是否有内容显示/隐藏清空按钮，并更新搜索可用状态
 *  - 空内容时重置搜索状态、清空 ViewModel 并清空数据
 *  - 刷新搜索视图可见性
 */
internal class SearchTextWatcher(
    private val binding: ActivityXlinkQuickNavBinding,
    private val activity: XLinkQuickNavActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null or whitespace-only text counts as empty, so "  " gives hasText false.
        val hasText = s?.isBlank() == false
        binding.imgDeleteKeyWord.visibility =
            if (hasText) View.VISIBLE else View.INVISIBLE
        activity.setSearchEnabled(binding, hasText)

        if (!hasText) {
            activity.searchSubmitted = false
            activity.searchViewModel.clear()
            activity.searchAdapter.setList(emptyList())
        }
        activity.updateSearchVisibility(binding, activity.searchAdapter.data)
    }
}
