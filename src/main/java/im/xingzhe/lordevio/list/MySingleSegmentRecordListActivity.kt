/*
 * Shows a paged, pull-to-refresh list of records for one segment, whose id and name arrive as
 * intent extras. getData asks the view model for the next page, and the result comes back through
 * mySegmentRecordLiveData, whose observer appends it to segments and updates the adapter's
 * load-more state. The page counter, the segments list and the adapter's data move together:
 * refresh clears the list and resets the page before fetching, and load-more fetches the next
 * page. Tapping a row opens the match detail for that row's workout and this segment.
 */
package im.xingzhe.lordevio.list

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.ActivityMySingleSegmentListBinding
import im.xingzhe.model.json.TrackSegment
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmentrecord.Data
import im.xingzhe.lordevio.bean.list.segmentrecord.MySegmentRecrodResponse
import im.xingzhe.lordevio.list.adapter.MySegmentRecordAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.workout.detail.SegmentMatchDetailActivity

class MySingleSegmentRecordListActivity(
    private val layoutId: Int = R.layout.activity_my_single_segment_list
) : BaseDBActivity<ActivityMySingleSegmentListBinding>() {
    override fun getLayoutId(): Int = layoutId


    /**
     * Index of the next page to request; getData advances it after each request it sends.
     */
    var page = 0
    private var segmentName: String? = null
    private var segmentId = 0L
    /**
     * Built lazily on first access, here from initView's observers.
     */
    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }

    /**
     * Page size; a returned page shorter than this marks the end of the list.
     */
    var limit = 15
    /**
     * Accumulates every loaded page, and the adapter is handed this whole list each time.
     */
    private var segments = arrayListOf<Data>()
    val adapter: MySegmentRecordAdapter by lazy {
        createAdapter()
    }


    override fun initView(binding: ActivityMySingleSegmentListBinding) {

        setupActionBar(true)
        segmentName = intent.getStringExtra(EXTRA_SEGMENT_NAME)
        // A missing id extra reads as 0L.
        segmentId = intent.getLongExtra(EXTRA_SEGMENT_ID, 0L)
        // Uses the name extra as the title when present, else the generic segment string.
        segmentName?.let {
            title = it
        } ?: run {
            title = getString(R.string.st_my_segment)
        }

        viewModel.tipsMutableLiveData.observe(this) { action: TipAction ->
            action.msg?.let { msg ->
                snack(msg, action.isSuccess)
            }
        }
        viewModel.mySegmentRecordLiveData.observe(this) { info: MySegmentRecrodResponse? ->
            showContent()
            // A null response, null data or an empty page all end load-more, so scrolling stops
            // asking for pages.
            info?.data?.run {
                if (isNotEmpty()) {
                    notifyDataSet(this)
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            } ?: run {
                adapter.loadMoreModule.loadMoreEnd()
            }
            hideRefresh()
        }

        // Clearing the list and resetting page to 0 before getData makes the request use offset 0,
        // so the new rows replace the old ones.
        binding.refreshLayout.setOnRefreshListener {
            segments.clear()
            page = 0
            getData()
        }
        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter.setOnItemClickListener { _, _, position ->
            if (!binding.refreshLayout.isRefreshing) {
                val segment = TrackSegment()
                segment.workoutId = adapter.data[position].workout_id!!
                segment.dorrorixId = segmentId
                val intent = Intent(context, SegmentMatchDetailActivity::class.java).apply {
                    putExtra("segment", segment)
                }
                startActivity(intent)
            }
        }

        getData()
    }

    private fun createAdapter(): MySegmentRecordAdapter {
        return MySegmentRecordAdapter().apply {
            loadMoreModule.run {
                loadMoreView = CustomLoadMoreView()
                // With auto load-more on, reaching the bottom calls getData for the next page; a
                // list shorter than one screen does not trigger it.
                isAutoLoadMore = true
                isEnableLoadMoreIfNotFullPage = false
                setOnLoadMoreListener {
                    getData()
                }
            }
        }
    }

    private fun createViewModel(): LordeVioListViewModel {
        // The view model is looked up under LordeVioListActivity's scope key rather than a key of
        // this activity's own.
        return createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    }

    private fun hideRefresh() {
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun showContent() {
        binding?.recyclerview?.visibility = View.VISIBLE
        binding?.llNoNetwork?.visibility = View.GONE
        // Clears the retry action so the hidden button does nothing.
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { }
    }

    private fun showError() {
        binding?.recyclerview?.visibility = View.GONE
        binding?.llNoNetwork?.visibility = View.VISIBLE
        // Retry asks for the same page again, since an offline getData leaves page unchanged.
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { getData() }
    }

    /**
     * The post-increment reads page before advancing it: with page 2 and limit 15 the offset is 30
     * and page becomes 3.
     */
    private fun getData() {
        // Offline, it shows the error view and stops the refresh spinner without sending a
        // request.
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showError()
            hideRefresh()
            return
        }
        // offset is the current page index times the page size
        viewModel.requestMySingleSegmentRecordList(segmentId, page ++ * limit, limit)
    }

    private fun notifyDataSet(list: List<Data>) {
        // Appends rather than replaces, so pages pile up until a refresh clears segments.
        segments.addAll(list)
        adapter.setList(segments)
        binding?.refreshLayout?.isRefreshing = false

        // A full page of 15 rows leaves load-more open; a page of 7 means there are no more pages.
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }


    companion object {
        const val EXTRA_SEGMENT_NAME = "extra_segment_name"
        const val EXTRA_SEGMENT_ID = "extra_segment_id"

        /**
         * Puts both extras that initView reads, so the title and segment id are always set.
         */
        fun goMySingleSegmentRecordListActivity(context: Context, segmentId: Long, segmentName: String) {
            val intent = Intent(context, MySingleSegmentRecordListActivity::class.java).apply {
                putExtra(EXTRA_SEGMENT_NAME, segmentName)
                putExtra(EXTRA_SEGMENT_ID, segmentId)
            }
            context.startActivity(intent)
        }
    }

}
