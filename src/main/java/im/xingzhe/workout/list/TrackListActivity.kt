package im.xingzhe.workout.list

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.activity.workout.WorkoutDetailActivity
import im.xingzhe.activity.workout.WorkoutMergePreviewActivity
import im.xingzhe.adapter.HistoryListAdapter
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.WorkoutRepository2
import java.util.Calendar
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The signed-in user's workouts of one year, month by month: a summary row heads each month and
 * the month tabs follow the list. Opening a workout checks it first (OpenWorkoutJob). In merge mode
 * (TrackMergeSelectionActivity) only uploaded workouts are listed, and 2 to 10 of them are picked
 * and handed to the merge preview.
 */
open class TrackListActivity : BaseActivity() {

    open val isMergeMode: Boolean = false

    internal val adapter = TrackListAdapter({ workout, position -> openWorkout(workout, position) }, { toggle(it) })

    internal lateinit var months: TabLayout

    /**
     * Raised while the list itself moves the tabs, so that tab change does not scroll the list.
     */
    internal var suppressMonthSync = false

    internal var opening = false

    private val repository = WorkoutRepository2()

    private val userGeneration = TrackListRules.UserGeneration()

    private val requestToken = TrackListRules.RequestToken()

    private var openSequence = 0L

    private var year = Calendar.getInstance().get(Calendar.YEAR)

    private var years: List<Int> = emptyList()

    private var subscription: Subscription? = null

    private lateinit var yearButton: TextView

    private lateinit var list: RecyclerView

    private var selectionSummary: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.cloudOnly = isMergeMode
        if (isMergeMode) {
            adapter.selection = TrackListRules.Selection()
        }
        val root = trackColumn().apply { setBackgroundColor(TRACK_BACKGROUND) }
        root.addView(LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(trackAction(getString(R.string.track_list_back)) { finish() })
            yearButton = trackAction(year.toString()) { pickYear() }.apply { id = R.id.track_list_year }
            addView(yearButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (!isMergeMode) {
                addView(trackAction(getString(R.string.track_list_abnormal)) {
                    startActivity(Intent(this@TrackListActivity, TrackAbnormalActivity::class.java))
                }.apply { id = R.id.track_list_abnormal })
                addView(trackAction(getString(R.string.track_list_merge)) {
                    TrackMergeSelectionActivity.request(this@TrackListActivity) {
                        startActivity(Intent(this@TrackListActivity, TrackMergeSelectionActivity::class.java))
                    }
                }.apply { id = R.id.track_list_merge })
            }
        })
        months = TabLayout(this).apply {
            id = R.id.track_list_months
            tabMode = TabLayout.MODE_SCROLLABLE
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (suppressMonthSync) return
                    val position = adapter.positionOfMonth(tab.tag as? Int ?: return)
                    if (position >= 0) {
                        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                    }
                    post(ScrollToTabRunnable(this@apply, this@TrackListActivity, tab))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
            })
        }
        root.addView(months)
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@TrackListActivity)
            adapter = this@TrackListActivity.adapter
        }
        list.addOnScrollListener(MonthScrollListener(list, this))
        root.addView(FrameLayout(this).apply {
            addView(list)
            addView(TrackMonthStickyHeader(list, adapter), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        if (isMergeMode) {
            root.addView(LinearLayout(this).apply {
                id = R.id.track_list_selected_panel
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(android.graphics.Color.WHITE)
                selectionSummary = trackText("", 14f).apply {
                    id = R.id.track_list_selection_summary
                    setPadding(trackDp(16), 0, 0, 0)
                }
                addView(selectionSummary, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(trackAction(getString(R.string.cancel)) { clearSelection() }.apply { id = R.id.track_list_selection_toggle })
                addView(trackAction(getString(R.string.track_list_merge_confirm)) { confirmMerge() }.apply {
                    id = R.id.track_list_merge_confirm
                })
            })
            updateSelectionSummary()
        }
        setContentView(root)
        reload()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Loads the user's years, then the selected year (the newest when the selected one has none).
     */
    fun reload() {
        val userId = App.getContext().userId_2
        userGeneration.changeUser(userId)
        subscription?.unsubscribe()
        subscription = repository.getTrackListYears(userId, isMergeMode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                years = found.sortedDescending()
                if (years.isNotEmpty() && year !in years) {
                    year = years.first()
                }
                loadYear(userId)
            }, { toast(R.string.track_list_error) })
    }

    private fun loadYear(userId: Long) {
        val requestedYear = year
        val token = requestToken.begin(requestedYear)
        val generation = userGeneration.generation()
        yearButton.text = requestedYear.toString()
        // The server's history (with the local workouts) first; offline, the local months alone.
        subscription?.unsubscribe()
        subscription = repository.requestWorkout(requestedYear, userId, HashMap(), !isMergeMode)
            .onErrorResumeNext { error ->
                if (isMergeMode) Observable.error(error) else repository.getMonthData(requestedYear, userId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ monthData: List<HistoryListAdapter.MonthData> ->
                if (!requestToken.accepts(token, requestedYear) || !userGeneration.accepts(App.getContext().userId_2, generation, userId)) {
                    return@subscribe
                }
                adapter.submit(monthData)
                rebuildTabs()
            }, {
                if (requestToken.accepts(token, requestedYear)) toast(R.string.track_list_error)
            })
    }

    private fun rebuildTabs() {
        suppressMonthSync = true
        months.removeAllTabs()
        adapter.months.sorted().forEach { month ->
            months.addTab(months.newTab().setText(month.toString()).setTag(month), false)
        }
        adapter.monthAt((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())?.let { month ->
            months.getTabAt(adapter.months.sorted().indexOf(month))?.select()
        }
        suppressMonthSync = false
    }

    private fun pickYear() {
        showTrackYearPicker(years, year) { picked ->
            if (picked != year) {
                year = picked
                loadYear(App.getContext().userId_2)
            }
        }
    }

    private fun openWorkout(workout: Workout, position: Int) {
        if (opening) return
        opening = true
        val sequence = ++openSequence
        val userId = App.getContext().userId_2
        val generation = userGeneration.generation().toInt()
        lifecycleScope.launch {
            OpenWorkoutJob(userId, isMergeMode, this@TrackListActivity, workout, position, generation, sequence).run()
        }
    }

    /**
     * True while this is the newest open of the same user and the screen is still up.
     */
    internal fun isStillCurrent(generation: Int, userId: Long, sequence: Long): Boolean {
        return !isFinishing && !isDestroyed && sequence == openSequence &&
                generation == userGeneration.generation().toInt() && userId == App.getContext().userId_2
    }

    internal fun openResolvedWorkout(workout: Workout, position: Int) {
        if (isMergeMode) {
            toggle(workout)
        } else {
            WorkoutDetailActivity.loadDetail(this, workout, position, 0, false)
        }
    }

    /**
     * An unfinished or not uploaded workout is taken care of on the abnormal tracks screen.
     */
    internal fun showContinueDialog(titleRes: Int, messageRes: Int) {
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(R.string.confirm) { _, _ ->
                startActivity(Intent(this, TrackAbnormalActivity::class.java))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun toggle(workout: Workout) {
        val selection = adapter.selection ?: return
        when (selection.toggle(workout.id, workout.serverId, workout.distance)) {
            "not_uploaded" -> toast(R.string.mine_history_toast_upload_first)
            "count", "distance" -> toast(R.string.mine_history_toast_cannot_merge)
        }
        adapter.notifyDataSetChanged()
        updateSelectionSummary()
    }

    private fun clearSelection() {
        adapter.selection?.clear()
        adapter.notifyDataSetChanged()
        updateSelectionSummary()
    }

    private fun updateSelectionSummary() {
        val selection = adapter.selection ?: return
        selectionSummary?.text = getString(R.string.workout_merge_btn, selection.ids().size.toString()) +
                " · " + trackNumber(selection.distance() / 1000.0) + " km"
    }

    /**
     * 2 to 10 uploaded workouts go to the merge preview, which merges them on the server.
     */
    private fun confirmMerge() {
        val selection = adapter.selection ?: return
        if (selection.validate() != null) {
            toast(R.string.workout_merge_minimum)
            return
        }
        startActivity(Intent(this, WorkoutMergePreviewActivity::class.java).putExtra("workout_id_arrays", selection.ids()))
        finish()
    }
}
