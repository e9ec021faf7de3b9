/*
 * Keeps the month tabs in step with scrolling by finding the month of the first visible item,
 * locating it in the sorted month list and selecting the tab at that index.
 */
package im.xingzhe.workout.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class MonthScrollListener(
    private val recyclerView: RecyclerView,
    private val activity: TrackListActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val lm = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = lm.findFirstVisibleItemPosition()
        val month = activity.adapter.monthAt(firstVisible) ?: return
        // Tab positions are taken to follow ascending month order, which is why the months are
        // sorted before the lookup.
        val index = activity.adapter.months.sorted().indexOf(month)
        if (index < 0) return
        if (activity.months.selectedTabPosition != index) {
            // suppressMonthSync is true only while select() runs, so anything reading it during
            // that call sees a change driven by scrolling.
            activity.suppressMonthSync = true
            activity.months.getTabAt(index)?.select()
            activity.suppressMonthSync = false
        }
    }
}
