/*
 * Shows a route preview made of a map fragment, an altitude chart and a climb table in a bottom
 * sheet. Three LiveData streams from a view model keyed by the route id each store their piece and
 * then call refreshAltitudeChart, which returns early until the local record, the distances and
 * the altitude points are all present. Climb selection runs through selectClimb, which keeps table
 * highlighting, the title text, chart zoom and the map drawing in step; chart slope taps, column
 * header taps and the bounds button all lead there. Map drawing waits for the fragment's ready
 * callback, which sets mapReady and replays the stored selection.
 */
package im.xingzhe.lordevio.detail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.amap.api.maps.model.Marker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityLordeVioPreviewBinding
import im.xingzhe.fragment.TipsBottomSheetFragment
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.detail.fragment.LordeVioPreViewMapFragment
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.lordevio.util.MarkerUtils
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.LockableBottomSheetBehavior
import im.xingzhe.util.ui.tableview.TableView
import im.xingzhe.util.ui.tableview.TableViewAdapter
import im.xingzhe.util.ui.tableview.TableViewListener
import im.xingzhe.util.ui.tableview.TableViewModel
import im.xingzhe.util.ui.tableview.model.Cell
import im.xingzhe.util.ui.tableview.model.RowHeader
import kotlin.math.abs

/**
 * 路书预览页，包含一个地图 Fragment、海拔图和爬坡表格
 */
class LordeVioPreviewActivity(
    private val layoutId: Int = R.layout.activity_route_book_preview
) : BaseDBActivity<ActivityLordeVioPreviewBinding>() {

    /**
     * Pixel paddings for the map; mapPaddingLeft is also added to the bottom sheet height to form
     * the map's bottom padding.
     */
    private val mapPaddingLeft = DensityUtils.dp2px(30f)
    private val mapPaddingTop = DensityUtils.dp2px(45f)
    private val mapPaddingRight = DensityUtils.dp2px(70f)

    /**
     * Read from the "extra_route_id" extra in initView, or -1 when the extra is missing; it stays
     * 0 until then.
     */
    var serverId: Long = 0

    /**
     * The scope key is built from serverId when this is first read, so nothing may touch viewModel
     * before initView assigns serverId.
     */
    val viewModel: LordeVioDetailViewModel by lazy { createViewModel() }

    /**
     * Created once; this same instance is attached to the container and receives every draw call.
     */
    val routeMapFragment: LordeVioPreViewMapFragment by lazy { createMapFragment() }

    private var lordeVio: LordeVio? = null
    private var lordevioJsonData: LordevioJsonData? = null
    internal var altitudePoints: List<LordeVioAltitudePoint>? = null
    private var distances: List<Float>? = null
    private var cellLists: List<List<Cell>>? = null
    private var rowHeaders: List<RowHeader>? = null
    private var tableAdapter: TableViewAdapter? = null

    /**
     * Bottom padding for the map: the peek height plus mapPaddingLeft, or the full sheet height
     * plus mapPaddingLeft once onSlide reports full expansion.
     */
    private var bottomSheetOffset = 0
    /**
     * Stays false until the fragment's mapReadyCallBack runs; until then drawMap drops its calls.
     */
    private var mapReady = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureEdgeToEdge(true, false, true, false, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Splits the free width evenly using cumulative integer boundaries, so the rounding remainder
     * falls on later columns, e.g. 1000 px over 3 columns gives boundaries 0, 333, 666, 1000 and
     * widths 333, 333, 334.
     */
    private fun adjustColumnWidths(tableView: TableView) {
        val adapter = tableView.columnHeaderRecyclerView.adapter ?: return
        val columnCount = adapter.itemCount
        val availableWidth = tableView.width - tableView.rowHeaderWidth -
                tableView.paddingLeft - tableView.paddingRight
        // Before the first layout the width is 0, so this returns; the layout change listener in
        // initView calls it again once a real width exists.
        if (columnCount == 0 || availableWidth <= 0) return

        val minWidth = tableView.resources.getDimensionPixelSize(R.dimen.default_row_header_width)
        for (i in 0 until columnCount) {
            val start = availableWidth * i / columnCount
            val end = availableWidth * (i + 1) / columnCount
            // Each column is at least the row header dimension wide, so the widths can add up to
            // more than availableWidth.
            val width = (end - start).coerceAtLeast(minWidth)
            tableView.setColumnWidth(i, width)
        }
        tableView.columnHeaderRecyclerView.requestLayout()
        tableView.cellRecyclerView.requestLayout()
    }

    /**
     * -1 means no climb is selected; the map ready callback replays this value.
     */
    private var selectedClimbIndex = -1

    private fun selectClimb(index: Int) {
        val climbs = lordevioJsonData?.climbs
        // An index outside the climb list becomes -1, e.g. index 5 with 3 climbs clears the
        // selection instead of failing.
        val target = if (climbs?.getOrNull(index) != null) index else -1
        selectedClimbIndex = target

        // A cell or row header is marked selected only when its id equals the target index as a
        // string; every other one is cleared.
        cellLists?.forEach { row ->
            row.forEach { cell -> cell.isSelect = cell.id == target.toString() }
        }
        rowHeaders?.forEach { header -> header.isSelect = header.id == target.toString() }
        tableAdapter?.notifyDataSetChanged()

        // With no selection the title has no counter, the chart collapses its slopes and the map
        // shows every climb with none picked.
        if (target < 0) {
            binding?.tvClimbsCat?.text = getString(R.string.climbs_s, "")
            binding?.routeAltitudeChartView?.collapsedSlopes()
            drawMap(lordevioJsonData, altitudePoints, null, lordevioJsonData?.climbs)
        } else {
            val total = lordevioJsonData?.climbs?.size
            if (total != null) {
                // The counter is one-based, e.g. target 1 of 4 climbs shows "2/4".
                binding?.tvClimbsCat?.text = getString(R.string.climbs_s, "${target + 1}/$total")
            }
            binding?.routeAltitudeChartView?.zoomSlope(target)
            val selected = lordevioJsonData?.climbs?.getOrNull(target)
            drawMap(lordevioJsonData, altitudePoints, selected, lordevioJsonData?.climbs)
        }
    }

    fun drawMap(
        result: LordevioJsonData?,
        points: List<LordeVioAltitudePoint>?,
        selectedClimb: ClimbX?,
        climbList: List<ClimbX>?
    ) {
        // Calls made before the map is ready or before the data arrives are dropped; the ready
        // callback replays selectClimb so the current state is still drawn.
        if (!mapReady || result == null || points == null) return
        routeMapFragment.drawLordeVio(result, points, selectedClimb, climbList)
    }

    private fun createMapFragment(): LordeVioPreViewMapFragment {
        return LordeVioPreViewMapFragment.newInstance()
    }

    /**
     * 找到所有接近目标值（distance）的数据
     *
     * @param collection     原始数据集合
     * @param target         目标值 distance
     * @param tolerance      允许的误差范围
     * @return 符合条件的值列表
     */
    fun findCloseValues(collection: List<Double>, target: Double, tolerance: Double): List<Double> {
        // Linear scan that keeps input order and duplicates, with an inclusive bound: target 10
        // and tolerance 0.5 keep both 9.5 and 10.5. No match gives an empty list.
        val closeValues = mutableListOf<Double>()
        for (value in collection) {
            if (abs(value - target) <= tolerance) {
                closeValues.add(value)
            }
        }
        return closeValues
    }

    /**
     * 找到最接近目标值（distance）的数据
     *
     * @param values 数据集合
     * @param target 目标值 distance
     * @return 最接近的值
     */
    fun findClosestValue(values: List<Float>, target: Float): Float {
        // Needs a non-empty list because it seeds from values[0]. The strict comparison keeps the
        // first value on a tie, e.g. [1, 3] with target 2 gives 1.
        var minDiff = abs(values[0] - target)
        var closestValue = values[0]
        for (value in values) {
            val diff = abs(value - target)
            if (diff < minDiff) {
                minDiff = diff
                closestValue = value
            }
        }
        return closestValue
    }

    private fun refreshAltitudeChart(lordevioData: LordeVio?, distances: List<Float>?) {
        // Each of the three observers calls this, so it returns until every input has arrived and
        // redraws on any later emission.
        if (distances == null || distances.isEmpty()) {
            Log.e("distanceList", "null")
            return
        }
        val altitudes = altitudePoints
        if (altitudes == null || altitudes.isEmpty()) {
            Log.e("distanceList", "null")
            return
        }
        if (lordevioData == null) {
            Log.e("lordevioData", "null")
            return
        }
        val safeBinding = binding ?: return
        // The non-null assertions hold because the list was checked non-empty above.
        val maxPoint = altitudes.maxByOrNull { it.altitude }!!
        val minPoint = altitudes.minByOrNull { it.altitude }!!
        // The top of the y axis is the highest altitude plus the padding that ChartPaddingUtil
        // suggests for the altitude range.
        val suggestAltitude =
            (maxPoint.altitude + ChartPaddingUtil.getSuggestPadding(maxPoint.altitude, minPoint.altitude))
        Log.e("suggest", "suggestAltitude == $suggestAltitude")
        Log.e("max", "max_altitude == ${maxPoint.altitude}")
        // The x axis length is the last distance from the JSON data, falling back to the record's
        // distance when that list is missing or ends at 0.
        val lastDistance = lordevioJsonData?.distances?.lastOrNull() ?: 0f
        val finalDistance =
            if (lastDistance == 0f) lordevioData.distance.toFloat() else lastDistance
        safeBinding.routeAltitudeChartView.setRightOffSet(25f)
        safeBinding.routeAltitudeChartView.setPointData(
            finalDistance, suggestAltitude,
            lordevioData.min_altitude, altitudePoints, distances, "m",
            lordevioJsonData?.climbs, object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, highlight: Highlight?) {
                    e?.let { entry ->
                        val closeIndex = distances.indexOf(findClosestValue(distances, entry.x))
                        Log.e("point_index", "index == $closeIndex distance == ${entry.x}")
                        // getOrNull covers an altitude list shorter than distances; the matched
                        // point has its distance overwritten before the map draws it.
                        val altitudePoint = altitudePoints?.getOrNull(closeIndex)
                        altitudePoint?.let {
                            it.distance = distances[closeIndex].toDouble()
                            routeMapFragment.drawSelectPoint(it)
                        }
                    }

                }

                override fun onNothingSelected() {
                    routeMapFragment.dissMissSelectPoint()
                }
            }, true
        )
        safeBinding.routeAltitudeChartView.setOnSlopeSelectedListener { index, climb, selected ->
            onSlopeSelected(
                index,
                climb,
                selected
            )
        }
        // Starts with no climb selected, which clears table marks and draws the whole route.
        selectClimb(-1)
    }

    private fun onSlopeSelected(index: Int, climb: ClimbX?, selected: Boolean) {
        // Deselect events from the chart are ignored; a selection is cleared only through the
        // bounds button or a second tap on the same column.
        if (!selected) return
        selectClimb(index)
    }

    private fun createViewModel(): LordeVioDetailViewModel {
        return createViewModelFromScope(
            LordeVioDetailActivity.VM_SCOPE + serverId,
            LordeVioDetailViewModel::class.java
        )
    }

    override fun initView(binding: ActivityLordeVioPreviewBinding) {

        // Columns are resized only when the table width changes, not on every layout pass.
        binding.tableview.addOnLayoutChangeListener { v, left, top, right, bottom,
            oldLeft, oldTop, oldRight, oldBottom ->
            if ((right - left) != (oldRight - oldLeft)) {
                adjustColumnWidths(v as TableView)
            }
        }
        // Must come before the first read of viewModel on the next line, because the lazy scope
        // key is built from serverId.
        serverId = intent.getLongExtra("extra_route_id", -1L)
        viewModel.checkLocalDownload(serverId)
        // Once the map is ready its bottom padding is set to clear the collapsed sheet; mapReady
        // is then set, and the stored selection is redrawn, since earlier drawMap calls were
        // dropped.
        routeMapFragment.mapReadyCallBack = {
            bottomSheetOffset =
                BottomSheetBehavior.from(binding.llBottomBehavior).peekHeight + mapPaddingLeft
            routeMapFragment.setPadding(
                mapPaddingLeft,
                mapPaddingTop,
                mapPaddingRight,
                bottomSheetOffset
            )
            mapReady = true
            selectClimb(selectedClimbIndex)
        }
        // The marker's int value picks the waypoint text and highlight; the tips sheet's dismiss
        // callback removes the highlight again.
        routeMapFragment.onMarkerClickCallBack = { marker ->
            val bean = TipsBottomSheetFragment.TipsBean()
            val value = MarkerUtils.getMakerValueInt(marker)
            val titleAndDesc = routeMapFragment.getWaypointTitleAndDesc(value)
            bean.titleStr = titleAndDesc.first
            bean.descStr = titleAndDesc.second
            routeMapFragment.setWaypointSelect(marker, true, value)
            TipsBottomSheetFragment.newInstance(false, bean) {
                onMarkerDeselect(marker, routeMapFragment)
            }.show(supportFragmentManager, "onMarkerClick")
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container_route_preview, routeMapFragment)
            .commitAllowingStateLoss()
        binding.llClimbs.setOnClickListener {
            IntentUtils.gotoWebBrowser(this, Constants.ROUTE_SLOPE_LEVEL_HELP, null)
        }
        // The cast needs the layout to declare LockableBottomSheetBehavior. Swiping stays off
        // until bindTable finds table cells.
        val bottomSheetBehavior =
            BottomSheetBehavior.from(binding.llBottomBehavior) as LockableBottomSheetBehavior<LinearLayout>
        bottomSheetBehavior.isSwipeEnabled = false

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Settling, expanded and collapsed states all refocus the map using the offset that
            // onSlide last stored.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_SETTLING -> {
                        routeMapFragment.requestFocus(bottomSheetOffset)
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        routeMapFragment.requestFocus(bottomSheetOffset)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        routeMapFragment.requestFocus(bottomSheetOffset)
                    }
                }
            }

            // An offset of exactly 1 means fully expanded, so the whole sheet height is used; any
            // other value falls back to the peek height.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                when (slideOffset) {
                    1f -> {
                        bottomSheetOffset =
                            binding.llBottomBehavior.height + mapPaddingLeft
                    }

                    -1f -> {
                        bottomSheetOffset =
                            bottomSheetBehavior.peekHeight + mapPaddingLeft
                    }

                    else -> {
                        bottomSheetOffset =
                            bottomSheetBehavior.peekHeight + mapPaddingLeft
                    }
                }
            }
        })
        viewModel.lordevioLocalLiveData.observe(this) { lordevio: LordeVio? ->
            lordeVio = lordevio
            refreshAltitudeChart(lordevio, distances)
        }
        viewModel.lordevioJsonInitLiveData.observe(this) { lordevioJsonData: LordevioJsonData? ->
            this.lordevioJsonData = lordevioJsonData
            distances = lordevioJsonData?.distances
            // The table is built before the chart refresh so that the selectClimb(-1) at the end
            // of the refresh has cells and headers to update.
            bindTable(binding.tableview)
            refreshAltitudeChart(lordeVio, distances)
        }
        viewModel.lordevio3DPointLiveData.observe(this) { lordeVioAltitudePoints: List<LordeVioAltitudePoint>? ->
            altitudePoints = lordeVioAltitudePoints
            refreshAltitudeChart(lordeVio, distances)
        }
        binding.fabMapTile.setOnClickListener {
            routeMapFragment.showMapTileChoose()
        }
        binding.fabMapBound.setOnClickListener {
            // Clears the selection, which redraws the map with the whole route.
            selectClimb(-1)
        }
        binding.fabMapClose.setOnClickListener {
            finish()
        }
        binding.tvClimbsCat.text = getString(R.string.climbs_s, "")
    }

    private fun onMarkerDeselect(marker: Marker, fragment: LordeVioPreViewMapFragment) {
        // Reads the waypoint index from the marker's attached object; this needs that object to be
        // an Int.
        val value = marker.`object` as Int
        // 取消高亮（更新选中标记样式）
        fragment.setWaypointSelect(marker, false, value)
    }

    private fun bindTable(tableView: TableView) {
        // Null climbs hide the climbs header and drag indicator, lock the sheet and build no
        // table. An empty list shows the altitude section instead, and any climbs show the climbs
        // section.
        val result = lordevioJsonData ?: return
        val climbs = result.climbs
        if (climbs == null) {
            binding?.let {
                it.llClimbs.visibility = View.GONE
                it.flDragIndicator.visibility = View.GONE
                (BottomSheetBehavior.from(it.llBottomBehavior) as LockableBottomSheetBehavior<LinearLayout>)
                    .isSwipeEnabled = false
            }
            return
        } else if (climbs.isEmpty()) {
            binding?.llAltitude?.visibility = View.VISIBLE
            binding?.llClimbs?.visibility = View.GONE
        } else {
            binding?.llAltitude?.visibility = View.GONE
            binding?.llClimbs?.visibility = View.VISIBLE
        }
        val tableViewModel = TableViewModel(
            climbs,
            result.distances,
            result.elevations
        )
        val adapter = TableViewAdapter(tableViewModel).also { tableAdapter = it }
        tableView.setAdapter(adapter)
        tableView.setTableViewListener(TableViewListener(tableView))
        ViewCompat.setNestedScrollingEnabled(tableView, false)

        rowHeaders = tableViewModel.rowHeaderList
        val cells = tableViewModel.cellList
        if (cells.isNotEmpty()) {
            // cellLists is set, and the sheet unlocked, only when there are cells; otherwise it
            // keeps its earlier value.
            cellLists = tableViewModel.cellList
            binding?.let {
                it.flDragIndicator.visibility = View.VISIBLE
                (BottomSheetBehavior.from(it.llBottomBehavior) as LockableBottomSheetBehavior<LinearLayout>)
                    .isSwipeEnabled = true
            }
        }
        adapter.setAllItems(tableViewModel.calculateColumnHeaderList(context), rowHeaders, cellLists)
        // Applied at once; if the table has no width yet this returns and the layout change
        // listener sizes the columns later.
        adjustColumnWidths(tableView)

        // 绑定列头点击：切换选中
        adapter.setColumnClickListener { column ->
            if (column == selectedClimbIndex) selectClimb(-1) else selectClimb(column)
        }
    }
}
