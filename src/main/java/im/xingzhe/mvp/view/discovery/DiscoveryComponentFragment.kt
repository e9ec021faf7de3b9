/*
 * Hosts the Discover tab as one code-built view tree: a staggered grid list inside a
 * swipe-to-refresh layout, with a top blur overlay and a floating compose menu. DiscoverViewModel
 * publishes DiscoverState, and each state is passed through applyState into DiscoverAdapter.
 * Scroll position survives view rebuilds and process death as a layout-manager Parcelable or a
 * position/offset ScrollAnchor. That saved position is applied only from onMeasure once the state
 * holds content, and onLayoutChildren then corrects the offset. A context-registered receiver,
 * active between onStart and onStop, re-applies badges and opens menu entries by index.
 */
package im.xingzhe.mvp.view.discovery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.mvp.presetner.TopicsDataUtils
import im.xingzhe.mvp.view.activity.MainTabActivity
import im.xingzhe.mvp.view.discovery.modern.DiscoverAdapter
import im.xingzhe.mvp.view.discovery.modern.DiscoverNavigator
import im.xingzhe.mvp.view.discovery.modern.DiscoverState
import im.xingzhe.mvp.view.discovery.modern.DiscoverViewModel
import im.xingzhe.mvp.view.discovery.modern.GridInsets
import im.xingzhe.mvp.view.fragment.BaseTabFragment
import im.xingzhe.mvp.view.widget.ExpressiveFabMenuView
import im.xingzhe.mvp.view.widget.TopScrollEdgeBlur
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.StatusBarUtil

import kotlin.jvm.JvmStatic

open class DiscoveryComponentFragment : BaseTabFragment(), BadgeRefreshListener {

    /**
     * Assigned in onCreate; the receiver and loadData depend on that having run first.
     */
    private lateinit var model: DiscoverViewModel
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var adapter: DiscoverAdapter? = null
    private var composeMenu: ExpressiveFabMenuView? = null
    /**
     * Saved layout-manager state waiting to be applied; it is cleared once used, so a non-null
     * value means a restore is still owed.
     */
    private var scrollState: Parcelable? = null
    /**
     * Position/offset anchor waiting to be applied; it takes priority over scrollState when both
     * are set.
     */
    private var pendingAnchor: ScrollAnchor? = null
    /**
     * Anchor already passed to scrollToPositionWithOffset; onLayoutChildren uses it once to
     * correct the final offset, then clears it.
     */
    private var restoreAnchor: ScrollAnchor? = null
    /**
     * Banner index carried across view rebuilds and saved state, so a new adapter starts on the
     * same banner.
     */
    private var bannerPosition: Int = 0
    /**
     * Menu index from a broadcast, kept until a state with that many menus exists; -1 means
     * nothing is pending.
     */
    private var pendingMenuIndex: Int = -1
    private var registered: Boolean = false
    private var topBlur: TopScrollEdgeBlur? = null
    private var statusBarInset: Int = 0
    private var bottomNavInset: Int = 0
    /**
     * Pixels scrolled down from the top, clamped at zero and reset whenever the list reaches its
     * top.
     */
    private var scrollDistance: Int = 0

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "im.xingzhe.action.newTopicReply" -> model.state.value?.applyState()
                "im.xingzhe.action.DISCOVERY_ITEM_CLICK" -> {
                    // The index is stored before consuming, so if no state has arrived yet the
                    // state observer opens the menu later.
                    pendingMenuIndex = intent.getIntExtra("item_id", -1)
                    model.state.value?.consumePendingMenu()
                }
            }
        }
    }

    /**
     * Bundle.getParcelable(String) is deprecated on newer API levels but is still used here.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this).get(DiscoverViewModel::class.java)
        scrollState = savedInstanceState?.getParcelable(KEY_SCROLL)
        // An anchor is rebuilt only when a position was saved; the offset defaults to 0 when its
        // key is absent.
        savedInstanceState?.getInt(KEY_ANCHOR, RecyclerView.NO_POSITION)?.takeIf { it != RecyclerView.NO_POSITION }?.let {
            pendingAnchor = ScrollAnchor(it, savedInstanceState.getInt(KEY_ANCHOR_OFFSET))
        }
        scrollDistance = savedInstanceState?.getInt(KEY_SCROLL_DISTANCE, 0) ?: 0
        bannerPosition = savedInstanceState?.getInt(KEY_BANNER, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Starting value until onResume reads the real bottom bar height; 91dp plus 12dp matches
        // the initial 103dp list padding.
        bottomNavInset = 91.dp
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                statusBarInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // Bottom padding is always the bar inset plus 12dp, the same rule as
                // setBottomNavigationInset.
                recyclerView?.setPadding(0, 0, 0, bottomNavInset + 12.dp)
                adapter?.setTopInset(statusBarInset)
                // The blur strip is 36dp plus the status bar height, so it still covers 36dp below
                // the status bar.
                topBlur?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarInset + 36.dp,
                    Gravity.TOP
                )
                // Keeps the refresh spinner's travel between the status bar and 64dp below it.
                refreshLayout?.setProgressViewOffset(false, statusBarInset, statusBarInset + 64.dp)
                // Insets are returned unconsumed so children still receive them.
                insets
            }
        }
        refreshLayout = SwipeRefreshLayout(context).apply {
            id = R.id.discover_refresh
            setColorSchemeColors(REFRESH_COLOR)
            setOnRefreshListener { model.refresh() }
        }
        // A RecyclerView subclass, so span count and anchor handling can react to width changes
        // before each measure.
        recyclerView = object : RecyclerView(context) {
            private var gridWidth = 0
            private var gridDensity = 0f

            override fun onDetachedFromWindow() {
                // The identity check ignores a list that has already been replaced or released, so
                // a stale view cannot overwrite the pending position.
                if (recyclerView === this) {
                    if (scrollState == null && pendingAnchor == null) {
                        val layoutManager = layoutManager as? StaggeredGridLayoutManager
                        // An anchor that was not yet applied wins over measuring a list that may
                        // still be mid-restore.
                        pendingAnchor = restoreAnchor ?: layoutManager?.let { findScrollAnchor(this, it) }
                    }
                }
                super.onDetachedFromWindow()
            }

            override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                // The width excludes padding, because that width is what the span count is
                // computed from.
                val width = MeasureSpec.getSize(widthSpec) - paddingLeft - paddingRight
                val density = resources.displayMetrics.density
                // Skipped while the RecyclerView is computing a layout, so span changes are not
                // made during a layout pass.
                if (width > 0 && !isComputingLayout) {
                    // An anchor is captured only after a first measure (gridWidth != 0) and when
                    // the width or density changed, e.g. a rotation from 1080 to 2340 px.
                    updateLayoutForWidth(width, gridWidth != 0 && (gridWidth != width || gridDensity != density), gridDensity != density)
                    gridWidth = width
                    gridDensity = density
                }
                super.onMeasure(widthSpec, heightSpec)
            }
        }
        val layoutManager = object : StaggeredGridLayoutManager(2, VERTICAL) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                // The correction runs only on the real layout pass, not the pre-layout pass.
                if (!state.isPreLayout) {
                    restoreAnchor?.let { anchor ->
                        findViewByPosition(anchor.position)?.let {
                            // Scrolls by how far the anchor item's top is from its saved offset;
                            // e.g. top 300, padding 0, offset 100 scrolls 200 so the item sits at
                            // 100.
                            scrollVerticallyBy(getDecoratedTop(it) - paddingTop - anchor.offset, recycler, state)
                        }
                    }
                    // Cleared even when the anchor view was not laid out, so the correction is
                    // attempted only once.
                    restoreAnchor = null
                }
            }

            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                // Layout can change scroll extent without any onScrolled call, so the blur and
                // scroll-to-top state are refreshed here too.
                updateScrollEdge()
            }
        }.apply {
            // Gap handling is off, so the grid does not reshuffle items on its own after a restore
            // or a span change.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        recyclerView?.apply {
            id = R.id.discover_list
            setBackgroundColor(LIST_BACKGROUND_COLOR)
            this.layoutManager = layoutManager
            // No item animator, so submitted states do not animate item moves or changes.
            itemAnimator = null
            clipToPadding = false
            setPadding(0, 0, 0, 103.dp)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Views without staggered params, and full-span rows, get no offsets.
                    val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
                    if (params.isFullSpan) {
                        return
                    }
                    val manager = parent.layoutManager as StaggeredGridLayoutManager
                    val spanCount = manager.spanCount
                    // spanIndex can be negative before a view is assigned a span, so it is clamped
                    // to the first column.
                    val span = params.spanIndex.coerceAtLeast(0)
                    outRect.set(
                        GridInsets.leftInset(span, spanCount, 8.dp, 10.dp),
                        8.dp,
                        GridInsets.rightInset(span, spanCount, 8.dp, 10.dp),
                        2.dp
                    )
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The distance resets to 0 whenever the list cannot scroll further up, so
                    // drift from layout changes does not accumulate.
                    scrollDistance = if (recyclerView.canScrollVertically(-1)) {
                        (scrollDistance + dy).coerceAtLeast(0)
                    } else {
                        0
                    }
                    updateScrollEdge()
                    val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
                    // The largest last-visible position across all columns marks how far down the
                    // grid is shown.
                    val last = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
                    // Loads more when within three items of the end, e.g. 20 items and a last
                    // position of 17. dy 0 counts, so a short first page also triggers it.
                    if (dy >= 0 && last >= (recyclerView.adapter?.itemCount ?: 0) - 3) {
                        model.loadMore()
                    }
                }
            })
        }
        refreshLayout?.addView(recyclerView, ViewGroup.LayoutParams(-1, -1))
        root.addView(refreshLayout, FrameLayout.LayoutParams(-1, -1))
        // The blur overlay is added after the refresh layout so it draws above the list.
        topBlur = TopScrollEdgeBlur(context, recyclerView!!).also {
            root.addView(it, FrameLayout.LayoutParams(-1, 36.dp, Gravity.TOP))
        }
        composeMenu = ExpressiveFabMenuView(context).apply {
            button.id = R.id.discover_compose
            scrim.id = R.id.discover_compose_scrim
            setActions(
                R.string.discover_compose,
                listOf(
                    ExpressiveFabMenuView.ExpressiveFabAction(
                        R.id.discover_compose_topic,
                        R.string.discover_compose_topic,
                        R.drawable.ic_discover_topic
                    ) { openComposeTopic() },
                    ExpressiveFabMenuView.ExpressiveFabAction(
                        R.id.discover_compose_activity,
                        R.string.discover_compose_activity,
                        R.drawable.ic_discover_activity
                    ) { openComposeActivity() }
                )
            )
            setBottomNavigationInset(bottomNavInset)
        }
        // Added last, so the menu and its scrim sit above everything else.
        root.addView(composeMenu, FrameLayout.LayoutParams(-1, -1))
        return root
    }

    override fun onDestroyView() {
        // The position is captured before the adapter is detached, and only when no earlier
        // capture is still unapplied.
        if (scrollState == null && pendingAnchor == null) {
            scrollState = recyclerView?.layoutManager?.onSaveInstanceState()
            pendingAnchor = (recyclerView?.layoutManager as? StaggeredGridLayoutManager)?.let { layoutManager ->
                recyclerView?.let { findScrollAnchor(it, layoutManager) }
            }
        }
        composeMenu?.close(false)
        restoreAnchor = null
        // The adapter is queried before dispose so the live banner index is kept.
        bannerPosition = adapter?.getCurrentBannerPosition() ?: bannerPosition
        adapter?.dispose()
        recyclerView?.adapter = null
        recyclerView?.clearOnScrollListeners()
        refreshLayout?.setOnRefreshListener(null)
        // Every view reference is dropped so that nothing outlives the view; the fragment itself
        // keeps only the saved position fields.
        recyclerView = null
        refreshLayout = null
        adapter = null
        composeMenu = null
        topBlur = null
        super.onDestroyView()
    }

    /**
     * Drives the top blur and the bottom bar's scroll-to-top flag from the current scroll
     * position.
     */
    private fun updateScrollEdge() {
        val list = recyclerView ?: return
        val menus = list.findViewWithTag<View>(TAG_MENU_GRID)
        // Progress is 0 at the top. While the tagged menu view is attached, progress is the part
        // of it scrolled above the padding, e.g. 24dp above gives 24/48 = 0.5. Without that view
        // the value is 64/48, above 1.
        val blur = if (!list.canScrollVertically(-1)) {
            0
        } else if (menus != null) {
            (list.paddingTop - menus.top).coerceAtLeast(0)
        } else {
            64.dp
        }
        topBlur?.setProgress(blur.toFloat() / 48.dp)
        (activity as? MainTabActivity)?.bottomNavigationBar?.setDiscoveryScrollToTop(
            list.canScrollVertically(-1) && scrollDistance > list.height
        )
    }

    /**
     * Called on pause, on resume and by the host when tab visibility changes; the adapter is only
     * told the page is visible while the fragment is resumed.
     */
    fun onPageVisibilityChanged(visible: Boolean) {
        adapter?.setPageVisible(visible && isResumed)
        if (!visible) {
            composeMenu?.close(false)
        } else {
            loadData()
        }
        if (visible) {
            activity?.let { StatusBarUtil.darkMode(it, true) }
            updateScrollEdge()
        }
    }

    private fun openComposeTopic() { DiscoverNavigator.composeTopic(this) }

    private fun openComposeActivity() { DiscoverNavigator.composeActivity(this) }

    /**
     * Returns false when there is no menu view.
     */
    fun closeComposeMenu(): Boolean = composeMenu?.close() ?: false

    public override fun onPause() {
        // Called before super so the adapter and menu see the page as hidden first.
        onPageVisibilityChanged(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainTabActivity)?.bottomNavigationBar?.let {
            // The height is ignored while the bar is unmeasured (0), because
            // setBottomNavigationInset only accepts positive values.
            setBottomNavigationInset(it.height)
        }
        loadData()
        // Notifies the model before state is re-applied, so badges reflect a return from a topic
        // screen.
        model.returnedFromTopic()
        model.state.value?.applyState()
        // The page counts as visible only when neither this fragment nor its parent is hidden.
        onPageVisibilityChanged((parentFragment?.isHidden != true) && !isHidden)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // An unapplied saved state takes priority over the live list, which may not have been
        // restored yet.
        outState.putParcelable(KEY_SCROLL, scrollState ?: recyclerView?.layoutManager?.onSaveInstanceState())
        val list = recyclerView
        // The same rule for anchors: a pending anchor wins, otherwise one is measured from the
        // live list.
        val anchor = pendingAnchor ?: (list?.layoutManager as? StaggeredGridLayoutManager)?.let {
            if (list != null) findScrollAnchor(list, it) else null
        }
        anchor?.let {
            outState.putInt(KEY_ANCHOR, it.position)
            outState.putInt(KEY_ANCHOR_OFFSET, it.offset)
        }
        outState.putInt(KEY_SCROLL_DISTANCE, scrollDistance)
        outState.putInt(KEY_BANNER, adapter?.getCurrentBannerPosition() ?: bannerPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so broadcasts are handled only while
        // started.
        IntentFilter("im.xingzhe.action.newTopicReply").apply {
            addAction("im.xingzhe.action.DISCOVERY_ITEM_CLICK")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33+ the flag keeps the receiver from accepting broadcasts from other
                // apps.
                requireContext().registerReceiver(receiver, this, Context.RECEIVER_NOT_EXPORTED)
            } else {
                requireContext().registerReceiver(receiver, this)
            }
        }
        registered = true
    }

    override fun onStop() {
        // The flag guards against unregistering twice, which would throw.
        if (registered) {
            context?.unregisterReceiver(receiver)
            registered = false
        }
        super.onStop()
    }

    override fun notifyBadgeCount(count: Int) {
        onNewMessageRefresh(count)
    }

    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    fun scrollToTop() {
        closeComposeMenu()
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Non-positive insets are ignored so an unmeasured bar cannot remove the bottom padding.
     */
    fun setBottomNavigationInset(inset: Int) {
        if (inset > 0) {
            bottomNavInset = inset
            recyclerView?.setPadding(0, 0, 0, 12.dp + inset)
            composeMenu?.setBottomNavigationInset(inset)
        }
    }

    fun loadData() {
        // Public and called from visibility changes, so it checks that onCreate has already set
        // the model.
        if (::model.isInitialized) {
            model.load(
                App.getContext().userId_2,
                PermissionHelper.checkUserAgreement(),
                App.getContext().signinStateVersion
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment manager can restore these child fragments from saved state; they are
        // removed synchronously before the adapter is built.
        val legacyFragments = childFragmentManager.fragments.filter {
            it is DiscoveryMenuFragment || it is DiscoverBannerFragment
        }
        if (legacyFragments.isNotEmpty()) {
            childFragmentManager.beginTransaction().apply {
                legacyFragments.forEach(::remove)
            }.commitNow()
        }
        adapter = DiscoverAdapter(
            { menu ->
                if (DiscoverNavigator.menu(this, menu) && menu.type != 1200) {
                    model.dismissMenuBadge(menu)
                }
            },
            { item ->
                model.openingTopic(item)
                DiscoverNavigator.item(this, item)
            },
            { DiscoverNavigator.author(this, it) },
            { DiscoverNavigator.banner(this, it) },
            model::toggleTopicLike,
            model::toggleCollection,
            {
                // The retry action signs the user in when the state says login is required, and
                // otherwise retries loading.
                if (model.state.value?.loginRequired == true) {
                    App.getContext().userSignin()
                } else {
                    model.retry()
                }
            },
            bannerPosition
        ).also { adapter ->
            recyclerView?.adapter = adapter
            // The status bar inset may already be known from an earlier insets pass, so it is
            // applied to the new adapter at once.
            adapter.setTopInset(statusBarInset)
        }
        model.state.observe(viewLifecycleOwner) { state ->
            state.applyState()
            // A pending position is applied only from onMeasure, so a layout is requested once
            // data arrives.
            if (scrollState != null || pendingAnchor != null) {
                recyclerView?.requestLayout()
            }
            // Opens a menu index that arrived by broadcast before this state existed.
            state.consumePendingMenu()
        }
        // Forces the insets listener to run for the freshly built views.
        ViewCompat.requestApplyInsets(view)
        loadData()
    }

    /**
     * Re-applies the model's state to the adapter, with the new-reply badge merged into menu type
     * 1200.
     */
    private fun DiscoverState.applyState() {
        // Menu type 1200 carries the new-reply badge and count
        val updatedMenus = menus.map {
            // `or 1` adds the lowest badge bit, e.g. badgeType 2 becomes 3 and 0 becomes 1; both
            // then count toward the tab badge.
            if (it.type == 1200 && TopicsDataUtils.hasNewReply()) {
                it.copy(
                    badgeType = it.badgeType or 1,
                    isNew = true,
                    newCount = TopicsDataUtils.newReplyCount()
                )
            } else {
                it
            }
        }
        adapter?.submit(copy(menus = updatedMenus))
        refreshLayout?.isRefreshing = refreshing
        // Counts new menus with badge type 1 or 3; menus whose badge type lacks the lowest bit are
        // not counted.
        onNewMessageRefresh(updatedMenus.count { it.isNew && (it.badgeType == 1 || it.badgeType == 3) })
    }

    /**
     * Adapter position plus the item's top relative to the list's top padding; the offset is
     * negative when the item is partly scrolled off.
     */
    private data class ScrollAnchor(val position: Int, val offset: Int)

    private fun RecyclerView.updateLayoutForWidth(
        width: Int,
        createAnchor: Boolean,
        densityChanged: Boolean
    ) {
        val layoutManager = layoutManager as? StaggeredGridLayoutManager ?: return
        val density = resources.displayMetrics.density
        /**
         * The span count comes from the width without padding and the display density.
         */
        val spanCount = GridInsets.spanCount(width, density)
        /**
         * The anchor is taken before the span count changes, because changing columns reflows
         * every item.
         */
        val anchor = if (createAnchor && this@DiscoveryComponentFragment.scrollState == null && pendingAnchor == null) {
            findScrollAnchor(this, layoutManager)
        } else {
            null
        }
        val changed = spanCount != layoutManager.spanCount
        if (changed) {
            layoutManager.spanCount = spanCount
        }
        if (changed || densityChanged) {
            invalidateItemDecorations()
        }
        /**
         * Restoring against an empty list would lose the position, so it waits until items, top
         * entries or banners exist.
         */
        val hasState = model.state.value?.let {
            it.items.isNotEmpty() || it.top.isNotEmpty() || it.banners.isNotEmpty()
        } ?: false
        if (hasState && (this@DiscoveryComponentFragment.scrollState != null || pendingAnchor != null)) {
            restoreAnchor = pendingAnchor
            // A saved anchor takes priority; saved layout-manager state is used only without one.
            // Both are cleared, so the restore happens once.
            restoreAnchor?.let { layoutManager.scrollToPositionWithOffset(it.position, it.offset) }
                ?: this@DiscoveryComponentFragment.scrollState?.let(layoutManager::onRestoreInstanceState)
            pendingAnchor = null
            this@DiscoveryComponentFragment.scrollState = null
            return
        }
        anchor?.let {
            // Kept so onLayoutChildren can correct the offset after the reflow.
            restoreAnchor = it
            layoutManager.scrollToPositionWithOffset(it.position, it.offset)
        }
    }

    private fun findScrollAnchor(
        view: RecyclerView,
        layoutManager: StaggeredGridLayoutManager
    ): ScrollAnchor? {
        // The smallest first-visible position across the columns; columns that report NO_POSITION
        // are skipped, and null is returned when all do.
        val position = layoutManager.findFirstVisibleItemPositions(null)
            .filter { it != RecyclerView.NO_POSITION }
            .minOrNull() ?: return null
        // The item's view may not be laid out yet, in which case no anchor is made.
        val child = layoutManager.findViewByPosition(position) ?: return null
        return ScrollAnchor(position, layoutManager.getDecoratedTop(child) - view.paddingTop)
    }

    /**
     * Navigates to the menu at the broadcast index, if this state has one, and clears the index
     * before navigating so it fires only once.
     */
    private fun DiscoverState.consumePendingMenu() {
        menus.getOrNull(pendingMenuIndex)?.let {
            pendingMenuIndex = -1
            if (DiscoverNavigator.menu(this@DiscoveryComponentFragment, it) &&
                it.type != 1200
            ) {
                model.dismissMenuBadge(it)
            }
        }
    }

    private val Int.dp: Int
        get() = (this * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val KEY_SCROLL = "discover-scroll"
        private const val KEY_ANCHOR = "discover-anchor"
        private const val KEY_ANCHOR_OFFSET = "discover-anchor-offset"
        private const val KEY_SCROLL_DISTANCE = "discover-distance"
        private const val KEY_BANNER = "discover-banner"
        // Looked up with findViewWithTag in updateScrollEdge to measure the menu grid's
        // scroll-off.
        private const val TAG_MENU_GRID = "discover-menus"
        private const val REFRESH_COLOR = -16208150
        private const val LIST_BACKGROUND_COLOR = -657931

        @JvmStatic
        fun newInstance(): DiscoveryComponentFragment {
            return DiscoveryComponentFragment()
        }
    }

    init {
        // Set in the initializer, before any lifecycle callback, on the field inherited from
        // BaseTabFragment.
        tabIndex = 1
    }
}
