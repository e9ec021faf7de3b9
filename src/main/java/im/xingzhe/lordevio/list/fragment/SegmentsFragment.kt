/*
 * Shows three segment sections on one screen: hot segments paged in groups of three, up to three
 * of the signed-in user's own segments, and a breaking-news list that scrolls itself. refreshData
 * checks the network and the user agreement, then asks the shared view model for each list. The
 * LiveData observers registered in initView pass each response to its onXLoaded handler, which
 * restores the content layout and stops the refresh spinner. The displaying flag, displayJob and
 * scrollPosition are shared by startDisplayingNews, the ticker coroutine and onStop.
 */
package im.xingzhe.lordevio.list.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.FragmentSegmentsBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmentbreaking.SegmentBreakingNewsResponse
import im.xingzhe.lordevio.bean.list.segmenthot.Data
import im.xingzhe.lordevio.bean.list.segmenthot.HotSegmentListResponse
import im.xingzhe.lordevio.bean.list.segmentmine.MySegmentResponse
import im.xingzhe.lordevio.bean.list.segmentmine.Segment
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.HotSegmentViewAllActivity
import im.xingzhe.lordevio.list.MySegmentViewAllActivity
import im.xingzhe.lordevio.list.MySingleSegmentRecordListActivity
import im.xingzhe.lordevio.list.NearbySegmentViewAllActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.MySegmentAdapter
import im.xingzhe.lordevio.list.adapter.SegmentBreakingNewsAdapter
import im.xingzhe.lordevio.list.adapter.SegmentPagerAdapter
import im.xingzhe.lordevio.detail.SmoothLinearLayoutManager
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.AppLog
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.magicindicator.ViewPagerHelper
import im.xingzhe.util.ui.magicindicator.navigator.ScaleCircleNavigator
import im.xingzhe.view.BiciAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SegmentsFragment : BaseDBFragment<FragmentSegmentsBinding>(R.layout.fragment_segments) {


    /**
     * Created on first access through createViewModelFromScope with the scope key from
     * LordeVioListActivity; initView and refreshData both reach it.
     */
    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }

    private val mySegmentsAdapter by lazy {
        MySegmentAdapter()
    }

    /**
     * Every tap logs the analytics event, but navigation happens only while the fragment still has
     * an activity.
     */
    private val breakingNewsAdapter by lazy {
        SegmentBreakingNewsAdapter().apply {
            onItemClick = { item ->
                MobclickAgent.onEventValue(
                    activity,
                    "route2.0_segmentreport_detail",
                    null,
                    1
                )
                AppLog.e("click", "click on ${item.title}")
                activity?.let {
                    // Items without dorrorix_id still record the analytics event but open nothing.
                    item.dorrorix_id?.let { id ->
                        LordeVioDetailActivity.goLordeVioDetailActivity(it, id.toLong())
                    }
                }
            }
        }
    }

    private fun onRefresh() {
        refreshData()
    }

    /**
     * Shows a snack only when the action carries a message; isSuccess is passed along to choose
     * its style.
     */
    private fun onTipAction(action: TipAction) {
        action.msg?.let {
            snack(it, action.isSuccess)
        }
    }

    private fun hideRefreshing() {
        binding?.apply { refreshLayout.isRefreshing = false }
    }

    /**
     * Hides the content and shows the offline layout, pointing its retry button at refreshData;
     * showLoadingState later swaps that listener out.
     */
    private fun showNetworkError() {
        binding?.rootLayout?.visibility = View.GONE
        binding?.noNetworkLayout?.visibility = View.VISIBLE
        binding?.noNetworkLayout?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            refreshData()
        }

    }

    /**
     * Reached only from the permission dialog's OK button; a grant reloads the data, and a denial
     * shows the sport-permission message.
     */
    private fun requestSportPermissions() {
        PermissionHelper.getInstance().setPermissions(
            *PermissionHelper.getSportPermissions()
        ).permissionRequestEachCombined(
            activity,
            object : PermissionHelper.PermissionCallback {
                override fun deny() {
                    App.getContext().showMessage(R.string.sport_all_permission_title);
                }


                override fun granted() {
                    refreshData()
                }
            })
    }

    /**
     * The reverse of showNetworkError. Each onXLoaded handler calls it first, and it points the
     * hidden retry button at a no-op so it can no longer trigger refreshData.
     */
    private fun showLoadingState() {
        binding?.rootLayout?.visibility = View.VISIBLE
        binding?.noNetworkLayout?.visibility = View.GONE
        binding?.noNetworkLayout?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            doNothing(it)
        }
    }

    private fun doNothing(view: View) {
        //Do Nothing
    }

    /**
     * total_number feeds the view-all count, and the list shows at most three segments. A null or
     * empty segments list switches to the no-data view instead.
     */
    private fun onMySegmentLoaded(binding: FragmentSegmentsBinding, response: MySegmentResponse) {
        showLoadingState()
        response.data?.apply {
            total_number?.let {
                binding.myChallengeCountText.text = getString(R.string.st_view_all_count, it.toInt())
            }
            segments?.let {
                if (it.isEmpty()) {
                    showNoData()
                } else {
                    // Adds items only while fewer than three are held, so a page of ten from
                    // requestMySegmentList keeps just its first three.
                    val list = mutableListOf<Segment>().apply {
                        it.forEach { item ->
                            if (this.size < 3) {
                                this.add(item)
                            }
                        }
                    }
                    mySegmentsAdapter.setList(list)
                    binding.noDataLayout.visibility = View.GONE
                    binding.noSegmentText.visibility = View.GONE
                }
            } ?: showNoData()
            hideRefreshing()
        }
    }

    /**
     * The list is always replaced, but the ticker starts only for more than three items: four
     * items start it, three do not. A null data field still stops the spinner.
     */
    private fun onBreakingNewsLoaded(response: SegmentBreakingNewsResponse) {
        showLoadingState()
        response.data?.let {
            breakingNewsAdapter.setList(it)
            if (it.size > 3) {
                startDisplayingNews()
            }
        }
        hideRefreshing()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun startDisplayingNews() {
        // Does nothing while displaying is already true. Otherwise it sets the flag and launches a
        // new job, unless the previous job is still running. That happens when onStop cleared the
        // flag but the loop has not yet woken to check it.
        if (!displaying) {
            displaying = true
            val job = displayJob
            if (job != null && job.isActive && !job.isCancelled) {
                Log.d("displayNews", "display is playing")
            } else {
                startNewsDisplayJob()
            }
        }
    }

    /**
     * Shows one circle per page, and tapping a circle moves the pager there. ViewPagerHelper.bind
     * keeps the indicator and the pager in step.
     */
    private fun setupIndicator(list: List<List<Data>>) {
        val indicator = binding?.indicator
        val navigator = ScaleCircleNavigator(activity).apply {
            circleCount = list.size
            normalCircleColor = resources.getColor(R.color.color_eb)
            selectedCircleColor = resources.getColor(R.color.color_yellow_FFAF25)
            setCircleClickListener {
                switchPage(it)
            }
        }
        indicator?.navigator = navigator;
        ViewPagerHelper.bind(indicator, binding?.segmentsPager)
    }

    /**
     * switch to the given page if exists
     * @param page page position
     */
    private fun switchPage(page: Int) {
        binding?.segmentsPager?.currentItem = page
    }

    /**
     * Splits the first nine items into three pages of three, and drops any items from index nine
     * on. Seven items give pages of 3, 3 and 1. The pager always gets three pages, so two items
     * give [2], [] and [], and the indicator shows three circles.
     */
    private fun onHotSegmentsLoaded(
        binding: FragmentSegmentsBinding?,
        response: HotSegmentListResponse?
    ) {
        showLoadingState()
        if (response != null && !response.data.isNullOrEmpty()) {
            // 3行
            val first = mutableListOf<Data>()
            val second = mutableListOf<Data>()
            val third = mutableListOf<Data>()

            val list = response.data
            list?.forEachIndexed { index, data ->
                if (index < 3) {
                    first.add(data)
                } else if (index < 6) {
                    second.add(data)
                } else if (index < 9) {
                    third.add(data)
                }
            }

            val displayList = mutableListOf<List<Data>>().apply {
                add(first)
                add(second)
                add(third)
            }

            val pagerAdapter = SegmentPagerAdapter(displayList)
            binding?.segmentsPager?.adapter = pagerAdapter
            setupIndicator(displayList)
        }
        hideRefreshing()
    }

    private fun onMySegmentItemClick(
        binding: FragmentSegmentsBinding?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Taps are ignored while the refresh spinner is showing. position indexes the adapter's
        // current data, which holds at most three segments.
        if (binding != null && !binding.refreshLayout.isRefreshing) {
            // Navigation needs both dorrorix_id and title; if either is null, the tap does nothing.
            mySegmentsAdapter.data[position].dorrorix_id?.let { id ->
                mySegmentsAdapter.data[position].title?.let {
                    MySingleSegmentRecordListActivity.goMySingleSegmentRecordListActivity(requireActivity(),
                        id.toLong(), it)
                }
            }
        }
    }

    /**
     * Opens the submission page in the browser, but only while the fragment is attached to an
     * activity.
     */
    private fun onSubmitSegmentClick(view: View) {
        activity?.let { act ->
            IntentUtils.gotoWebBrowser(act, Constants.SUBMIT_SEGMENT, null)
        }
    }


    private fun createViewModel() = createViewModelFromScope(
        LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
        LordeVioListViewModel::class.java
    )

    /**
     * Each resume re-checks the user agreement, and a refresh follows only when it is accepted.
     */
    override fun onResume() {
        super.onResume()
        requestAgreement()
    }

    /**
     * Clearing the flag lets the ticker loop exit after its next scroll, within one two-second
     * tick. A later news load can then start the ticker again.
     */
    override fun onStop() {
        super.onStop()
        displaying = false
    }

    private fun requestAgreement() {
        val agreement = PermissionHelper.checkUserAgreement()
        if (agreement) {
            refreshData()
        }
    }

    /**
     * True while the news ticker should run. startDisplayingNews sets it, and onStop clears it.
     */
    private var displaying = false

    /**
     * The running ticker coroutine. startDisplayingNews checks it so that it does not launch a
     * second loop.
     */
    var displayJob: Job? = null
    /**
     * Only ever incremented, by the ticker loop, and never reset in this class. It is the target
     * passed to smoothScrollToPosition.
     */
    private var scrollPosition = 0;

    /**
     * Waits two seconds, then on each tick bumps scrollPosition and posts a smooth scroll to the
     * main thread. The first scroll goes to item 1 after about two seconds and the second to item
     * 2 after about four. The loop checks displaying after each scroll, and before the first
     * delay.
     */
    private fun startNewsDisplayJob() {
        displayJob = xossCoroutineScope.launch {
            if (!displaying) {
                return@launch
            }
            delay(2000)
            while (true) {
                scrollPosition++
                runOnMainThread {
                    binding?.segmentNewsList?.smoothScrollToPosition(scrollPosition)
                }
                if (!displaying) {
                    break
                }
                delay(2000)
            }
        }
    }

    /**
     * When offline, it shows the error view, stops the spinner and stops there. Without the user
     * agreement it returns without requesting anything. It asks for nine hot segments, enough for
     * the three pages of three, and fifty news items.
     */
    fun refreshData() {
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showNetworkError()
            hideRefreshing()
            return
        }
        if (!PermissionHelper.checkUserAgreement()) {
           return
        }

        viewModel.requestHotSegmentList(9)

        // Only signed-in users get their own segments, requested as page 0 with size 10. Everyone
        // else sees the login prompt in the same no-data area.
        if (App.getContext().isUserSignin) {
            binding?.noDataLayout?.visibility = View.GONE
            binding?.needLoginText?.visibility = View.GONE
            viewModel.requestMySegmentList(0, 10)
        } else {
            showLoginPrompt()
        }
        viewModel.requestSegmentNews(50)
    }

    /**
     * Wires the data-bound view-all actions, registers observers tied to this fragment's
     * lifecycle, and sets up both lists. Unsigned users who tap the my-segments view-all are sent
     * to sign-in instead.
     */
    override fun initView(binding: FragmentSegmentsBinding) {
        binding.actionHandler = object : SegmentsActionHandler {
            override fun hotSegmentsViewAll() {
                MobclickAgent.onEventValue(
                    activity,
                    "route2.0_nearbysegment_all",
                    null,
                    1
                )
                startActivity(Intent(activity, HotSegmentViewAllActivity::class.java))
            }

            override fun mySegmentViewAll() {
                if (!App.getContext().isUserSignin) {
                    App.getContext().userSignin()
                } else {
                    MobclickAgent.onEventValue(
                        activity,
                        "route2.0_mysegment_all",
                        null,
                        1
                    )
                    startActivity(Intent(activity, MySegmentViewAllActivity::class.java))
                }
            }

        }

        viewModel.tipsMutableLiveData.observe(
            this
        ) { action -> onTipAction(action) }

        viewModel.mySegmentLiveData.observe(
            this
        ) { response -> onMySegmentLoaded(binding, response) }

        viewModel.segmentBreakingNews.observe(
            this
        ) { response -> onBreakingNewsLoaded(response) }

        viewModel.hotSegmentLiveData.observe(
            this
        ) { response -> onHotSegmentsLoaded(binding, response) }

        //breaking news list
        binding.segmentNewsList.apply {
            adapter = breakingNewsAdapter
            itemAnimator = DefaultItemAnimator()
            // The ticker calls smoothScrollToPosition on this list, so it uses
            // SmoothLinearLayoutManager.
            layoutManager = SmoothLinearLayoutManager(requireActivity())
        }
        // my segment list
        binding.mySegmentsList.apply {
            adapter = mySegmentsAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }

        mySegmentsAdapter.setOnItemClickListener { adapter, view, position ->
            onMySegmentItemClick(binding, adapter, view, position)
        }
        binding.refreshLayout.setOnRefreshListener {
            onRefresh()
        }
        //提交路段
        binding.commitButton.setOnClickListener { view ->
            onSubmitSegmentClick(view)
        }


    }

    /**
     * Both the link in the prompt text and a tap anywhere on noDataLayout start sign-in.
     * showNoData replaces this noDataLayout listener when it runs.
     */
    private fun showLoginPrompt() {
        binding?.noDataLayout?.visibility = View.VISIBLE
        binding?.needLoginText?.visibility = View.VISIBLE
        val clickableHtmlHelper = ClickableHtmlHelper(context, LoginLinkClickListener())
        binding?.needLoginText?.text =
            clickableHtmlHelper.getClickableHtml(getText(R.string.st_lordevio_need_login))
        binding?.noDataLayout?.setOnClickListener { onLoginClick(it) }
    }

    /**
     * Draws the login link without an underline, and getColor returns a color resource id. Any
     * href triggers sign-in.
     */
    private class LoginLinkClickListener : ClickableHtmlHelper.LinkClickListener {
        override fun drawUnderLine(): Boolean {
            return false
        }

        override fun getColor(): Int {
            return R.color.color_yellow_FFAF25
        }

        override fun onClick(href: String) {
            App.getContext().userSignin()
        }
    }


    private fun onLoginClick(view: View) {
        App.getContext().userSignin()
    }

    /**
     * Both the link text and the whole noDataLayout open the nearby segment list and log the same
     * analytics event. This replaces the login click listener that showLoginPrompt sets on that
     * shared layout.
     */
    private fun showNoData() {
        binding?.noDataLayout?.visibility = View.VISIBLE
        binding?.noSegmentText?.visibility = View.VISIBLE
        val clickableHtmlHelper = ClickableHtmlHelper(
            context,
            object : ClickableHtmlHelper.LinkClickListener {
                override fun drawUnderLine(): Boolean {
                    return false
                }

                override fun getColor(): Int {
                    return R.color.color_yellow_FFAF25
                }

                override fun onClick(href: String) {
                    MobclickAgent.onEventValue(
                        activity,
                        "route2.0_hotsegment_all",
                        null,
                        1
                    )
                    startActivity(
                        Intent(
                            activity,
                            NearbySegmentViewAllActivity::class.java
                        )
                    )
                }
            })
        binding?.noSegmentText?.text =
            clickableHtmlHelper.getClickableHtml(getText(R.string.st_segment_no_data))
        binding?.noDataLayout?.setOnClickListener { onNoDataClick(it) }
    }

    private fun onNoDataClick(view: View) {
        MobclickAgent.onEventValue(activity, "route2.0_hotsegment_all", null, 1)
        startActivity(Intent(activity, NearbySegmentViewAllActivity::class.java))
    }

    /**
     * The dialog is cancelable. OK goes on to the sport permission request, and Skip only closes
     * it.
     */
    private fun showPermissionDialog() {
        BiciAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_prompt))
            .setMessage(resources.getString(R.string.permission_dorrorix_need_location))
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_btn_ok) { dialogInterface, i ->
                onPermissionDialogOk(
                    dialogInterface,
                    i
                )
            }
            .setNegativeButton(R.string.skip) { dialogInterface, i ->
                onPermissionDialogSkip(
                    dialogInterface,
                    i
                )
            }
            .create().show()
    }

    /**
     * Both dialog arguments are unused; only the permission request matters here.
     */
    private fun onPermissionDialogOk(dialogInterface: DialogInterface, i: Int) {
        requestSportPermissions()
    }

    /**
     * Skipping sends no permission request, so data loads only through the other refresh paths.
     */
    private fun onPermissionDialogSkip(dialogInterface: DialogInterface, i: Int) {
        //do nothing
    }


}
