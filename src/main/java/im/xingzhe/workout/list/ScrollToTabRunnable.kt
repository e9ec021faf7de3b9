/*
 * Scrolls the month tab strip to its tab only if that tab is still the selected one when the
 * runnable runs.
 */
package im.xingzhe.workout.list

import android.view.View
import com.google.android.material.tabs.TabLayout

internal class ScrollToTabRunnable(
    private val view: View,
    private val activity: TrackListActivity,
    private val tab: TabLayout.Tab
) : Runnable {
    override fun run() {
        // Verify the tab is still selected.
        if (activity.months.selectedTabPosition == tab.position) {
            activity.months.setScrollPosition(tab.position, 0f, true)
        }
    }
}
