/*
 * Shows a paged leaderboard for the single segment whose id arrives in the launching intent, with
 * six filter buttons that switch the ranking type sent to the server. A filter tap,
 * pull-to-refresh, retry or load-more tap all go through getData, which asks LordeVioListViewModel
 * for one page at offset page * limit. Replies come back through segmentRankLiveData, whose
 * observer fills the header and the viewer's own rank, and hands rows to notifyDataSet to merge
 * into the ranks list shown by the adapter. The fields ranks, page and rankType are state shared
 * by every path. Any path that starts a list afresh clears ranks and sets page to 0 before calling
 * getData, and getData increments page once per request issued.
 */
package im.xingzhe.lordevio.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.R
import im.xingzhe.databinding.ActivitySegmentRankListBinding
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.model.json.TrackSegment
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.segmentrank.MyRank
import im.xingzhe.lordevio.bean.list.segmentrank.Rank
import im.xingzhe.lordevio.bean.list.segmentrank.User
import im.xingzhe.lordevio.list.adapter.SegmentRankAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.AvatarMedals
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.workout.detail.SegmentMatchDetailActivity
import java.math.BigDecimal

/**
 * layoutId defaults to the segment rank layout and is returned by getLayoutId for the base class
 * to inflate.
 */
class SegmentRankListActivity constructor(
        private val layoutId: Int = R.layout.activity_segment_rank_list
) : BaseDBActivity<ActivitySegmentRankListBinding>() {

    companion object {

        const val EXTRA_SEGMENT_ID = "extra_segment_id"
        const val VM_SCOPE_SEGMENT_RANK = "VM_SCOPE_SEGMENT_RANK"

        /**
         * Starts the screen for segmentId; initView reads it back from EXTRA_SEGMENT_ID.
         */
        fun goSegmentRankListActivity(context: Context, segmentId: Long) {
            val intent = Intent(context, SegmentRankListActivity::class.java)
            intent.putExtra(EXTRA_SEGMENT_ID, segmentId)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 until initView reads the extra, and is the key that incoming replies are matched
     * against.
     */
    private var segmentId: Long = 0

    /**
     * Fetched lazily from createViewModelFromScope under the VM_SCOPE_SEGMENT_RANK key on first
     * access.
     */
    val viewModel: LordeVioListViewModel by lazy { createViewModel(this) }
    /**
     * These six values are passed unchanged as rankType to requestSegmentRankList; each filter
     * button assigns one of them.
     */
    private val rankTypeOne = 1
    private val rankTypeTwo = 2
    private val rankTypeThree = 3
    private val rankTypeKing = 4 //全部冠军
    private val rankTypeFour = 5 //男子
    private val rankTypeFive = 6 //女子
    /**
     * Starts at rankTypeKing (4), so the first request made by initView uses that type.
     */
    var rankType = rankTypeKing
    /**
     * Holds the rows of every page loaded so far for the current filter, de-duplicated and sorted
     * by rank; the adapter is handed this same list.
     */
    private val ranks = mutableListOf<Rank>()

    /**
     * Stays true until the first call to notifyDataSet. It gates both the empty-result fallback to
     * rankTypeOne and the scroll to the top after a reload.
     */
    private var firstLoad = true

    val adapter: SegmentRankAdapter by lazy { createAdapter(this) }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivitySegmentRankListBinding) {
        setupActionBar(true)
        title = getString(R.string.segment_rank_title)

        // Falls back to 0 when the intent carries no id.
        segmentId = intent.getLongExtra(EXTRA_SEGMENT_ID, 0)

        viewModel.tipsMutableLiveData.observe(this, Observer(this::showTip))

        // The observer is registered only once the activity first resumes, but getData at the end
        // of initView can fire earlier; LiveData then delivers its latest stored value as soon as
        // the observer becomes active.
        lifecycleScope.launchWhenResumed {
            viewModel.segmentRankLiveData.observe(this@SegmentRankListActivity, Observer {
                // Runs before the segment check, so the content view is shown even for a reply
                // that is then dropped.
                showContentView()
                //只处理当前路段的数据
                if (it.dorrorix_id != segmentId) {
                    return@Observer
                }

                // Fills a formatted string with the count of users (total_user) and the total
                // count (total_number).
                binding.totalCountText.text = getString(R.string.st_challenge_person_num_and_count, it.total_user, it.total_number)

                binding.titleText.text = it.title
                // Converts distance by dividing by 1000 and rounding half-up to 2 places, e.g.
                // 15678 gives 15.68. A null distance sets the text to null.
                binding.distanceText.text = it.distance?.let { distance ->
                    CommonUtils.roundDouble(distance.toDouble() / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()
                }
                // With no my_rank in the reply, the viewer's own rank row is hidden.
                it.my_rank?.let { myRank ->
                    binding.myRankLayout.visibility = View.VISIBLE
                    bindMyRank(myRank)
                } ?: run {
                    binding.myRankLayout.visibility = View.GONE
                }

                // getData has already incremented page, so page == 1 here means the reply to the
                // first page of the current list.
                if (it.ranks.isNullOrEmpty()) {
                    if (page == 1) {
                        ranks.clear()
                        adapter.setList(ranks)
                        //隐藏冠军布局
                        binding.championFrame.visibility = View.GONE
                        binding.countLayout.visibility = View.GONE
                        binding.championNameText.visibility = View.GONE
                        binding.championRecordText.visibility = View.GONE

                        binding.noDataLayout.visibility = View.VISIBLE
                        binding.challengerList.visibility = View.GONE
                        binding.dividerLine.visibility = View.GONE
                        adapter.loadMoreModule.loadMoreEnd(false)
                        // When the default type yields nothing on the first load, the
                        // rankTypeAllLayout button is clicked 300 ms later. Its listener switches
                        // to rankTypeOne, resets and fetches. Because rankType is no longer
                        // rankTypeKing afterwards, an empty reply for the new type does not
                        // trigger this again.
                        if (rankType == rankTypeKing && firstLoad) {
                            binding.rankTypeAllLayout.postDelayed({
                                rankType = rankTypeOne
                                binding.rankTypeAllLayout.performClick()
                            }, 300)
                        }
                    } else {
                        // An empty later page just closes load-more, leaving the rows already
                        // shown.
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }
                } else {
                    binding.noDataLayout.visibility = View.GONE

                    // Only the rankTypeKing list turns the champion views back on; the other
                    // filter listeners hide them.
                    if (rankType == rankTypeKing) {
                        binding.championNameText.visibility = View.VISIBLE
                        binding.championRecordText.visibility = View.VISIBLE
                        binding.championFrame.visibility = View.VISIBLE
                    }
                    binding.dividerLine.visibility = View.VISIBLE
                    binding.challengerList.visibility = View.VISIBLE
                    it.ranks?.let { rks ->
                        notifyDataSet(rks)
                    }
                    //显示排行榜数量统计布局
                    binding.countLayout.visibility = View.VISIBLE
                }

                hideRefreshing()
            })
        }

        bindFilterButtons(binding)

        //刷新监听事件
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh restarts the current filter from page 0.
            reloadFromTop(this)
        }

        binding.challengerList.adapter = adapter
        binding.challengerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.setOnItemClickListener { adapter, view, position ->
            openWorkoutDetail(binding, this, adapter, view, position)
        }

        // First fetch: page 0 with rankTypeKing.
        getData()
    }

    /**
     * limit is the page size. page counts requests issued for the current list, not replies
     * received.
     */
    var limit = 20
    var page = 0

    private fun getData() {
        // Offline, the error view replaces the content and no request is made, so page is not
        // incremented and a retry repeats the same offset.
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showError()
            hideRefreshing()
            return
        }

        // A list started afresh (a filter tap or a refresh) cancels the request still running for
        // the old one, so its reply never joins the new list and the view model sends the new one.
        if (page == 0) {
            viewModel.requestRankListJob?.cancel()
        }
        // For example, page 2 with limit 20 requests offset 40.
        val offset = page * limit
        viewModel.requestSegmentRankList(segmentId, offset, limit, rankType)

        // Incremented right after issuing, so the reply handlers see page as one past the page
        // being answered.
        page++
    }

    @SuppressLint("SetTextI18n")
    private fun notifyDataSet(list: List<Rank>) {
        //判断加载更多的数据是否比预期小,小则已加载完
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        list.forEach {
            // Rows equal to one already held are skipped, so a page fetched twice (e.g. via retry)
            // adds no duplicates; equality is whatever Rank's equals defines.
            if (!ranks.contains(it)) {
                ranks.add(it)
            }
        }
        // Sorts ascending by rank, so rows from pages arriving out of order still show in rank
        // order.
        if (ranks.size > 1) {
            //排序
            ranks.sortBy { it.rank }
        }
        adapter.setList(ranks)

        binding?.refreshLayout?.isRefreshing = false
        // The first row with rank 1 fills the champion header. If no such row exists, the previous
        // champion's name and record stay in place.
        ranks.filter {
            it.rank == 1
        }.apply {
            if (this.isNotEmpty()) {
                val rank = this[0]
                rank.user?.avatar?.let {
                    binding?.setChampionHeader(it)
                }
                binding?.championNameText?.text = rank.user?.username
                // Renders as the record label, " : ", then the duration string as received.
                binding?.championRecordText?.text = getString(R.string.st_record_item) + " : " + rank.duration
            }
        }
        // Scrolls to the top after the first page of a list that replaced an earlier one (a filter
        // tap or a refresh), but not on the very first load. The scroll is posted 50 ms later on
        // the main thread.
        if (ranks.isNotEmpty() && page == 1 && !firstLoad) {
            runOnMainThreadDelay(50) {
                binding?.scrollView?.fullScroll(View.FOCUS_UP)
            }
        }
        firstLoad = false
    }

    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * While content is visible the retry button is rebound to onRetryClicked, which does nothing.
     */
    private fun showContentView() {
        binding?.apply {
            rootLayout.visibility = View.VISIBLE
            noNetworkLayout.visibility = View.GONE
            noNetworkLayout.findViewById<Button>(R.id.btn_retry)?.setOnClickListener(this@SegmentRankListActivity::onRetryClicked)
        }
    }

    /**
     * In the error state, retry calls getData with the current page, rankType and ranks unchanged.
     */
    private fun showError() {
        binding?.apply {
            rootLayout.visibility = View.GONE
            noNetworkLayout.visibility = View.VISIBLE
            noNetworkLayout.findViewById<Button>(R.id.btn_retry)?.setOnClickListener { onRetryClick(this@SegmentRankListActivity, it) }
        }
    }

    // 内容已显示时重试按钮不做处理
    private fun onRetryClicked(view: View) {

    }

    private fun onRetryClick(activity: SegmentRankListActivity, view: View) {
        activity.getData()
    }

    /**
     * 绑定用户头像
     */
    private fun bindUserAvatar(user: User) {
        binding?.let { binding ->
            binding.userAvatar.apply {
                visibility = View.VISIBLE
                setAvatarMode(3)
                user.avatar?.let { setAvatarForUrl(it) }
                user.ulevel?.let { setUserLevelText(it.toInt()) }
                // is_pro is nullable, and only an explicit true shows the frame and the pro title;
                // otherwise both are cleared, so values from an earlier bind do not linger.
                if (user.is_pro == true) {
                    isShowAvatarFrame(true)
                    setProTitle(user.pro_name)
                } else {
                    isShowAvatarFrame(false)
                    setProTitle(null)
                }
            }
        }
    }

    /**
     * 绑定挑战者勋章
     */
    private fun bindMedals(user: User?) {
        binding?.apply {
            // A null user or null medal list gives no medals, and null entries are dropped. A
            // missing mid or mlevel becomes 0.
            val medals = (user?.medal_small ?: emptyList()).filterNotNull().map {
                UserAvatarMedal().apply {
                    url = it.url
                    medalId = it.mid?.toLong() ?: 0
                    medalLevel = it.mlevel ?: 0
                }
            }
            // Medal urls are joined with ";", and a null url contributes an empty piece, e.g.
            // "a;;b".
            AvatarMedals.showAvatarMedal(
                    medals.joinToString(separator = ";") { it.url ?: "" },
                    root.findViewById(R.id.medal_container_layout),
                    user?.license?.num,
                    user != null && user.is_pro == true,
                    root.context,
                    medals,
                    user?.license?.pic_url,
                    user?.license?.font_color
            )
        }
    }

    /**
     * 绑定自己的排名数据
     */
    private fun bindMyRank(rank: MyRank) {
        binding?.apply {
            // Ranks 1 to 3 show a medal image instead of the number; any other value, including
            // null, shows the number as text.
            when (rank.rank) {
                1 -> {
                    myRankImage.setImageResource(R.drawable.ic_segment_rank_first)
                    myRankImage.visibility = View.VISIBLE
                    myRankText.visibility = View.GONE
                }
                2 -> {
                    myRankImage.setImageResource(R.drawable.ic_segment_rank_second)
                    myRankImage.visibility = View.VISIBLE
                    myRankText.visibility = View.GONE
                }
                3 -> {
                    myRankImage.setImageResource(R.drawable.ic_segment_rank_third)
                    myRankImage.visibility = View.VISIBLE
                    myRankText.visibility = View.GONE
                }
                else -> {
                    myRankText.visibility = View.VISIBLE
                    myRankImage.visibility = View.GONE
                    myRankText.text = "${rank.rank}"
                }
            }
            userNameText.text = rank.user?.username
            durationText.text = rank.duration
            // avs is multiplied by 3.6 and formatted to one decimal with the default locale, e.g.
            // 8.5 gives "30.6km/h". A null avs gives "0.0km/h".
            speedText.text = "${String.format("%.1f", ((rank.avs?.times(3.6)) ?: 0.0))}km/h"
            bindMedals(rank.user)
            rank.user?.let { bindUserAvatar(it) }
            timeDateText.text = rank.date
        }
    }

    /**
     * Each listener highlights its own button yellow and the other five gray, and sets rankType.
     * It then clears ranks, sets page to 0 and calls getData, so the first reply for the new type
     * lands with page == 1.
     */
    private fun bindFilterButtons(binding: ActivitySegmentRankListBinding) {
        val activity = this
        // Only this listener and the female one change segmentKingText and segmentIcon visibility;
        // this one makes them visible again after the female one hid them.
        binding.rankTypeAllCeLayout.setOnClickListener {
            binding.segmentKingText.text = getString(R.string.st_king_of_segment)
            rankType = rankTypeKing
            binding.segmentKingText.visibility = View.VISIBLE
            binding.segmentIcon.visibility = View.VISIBLE
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_ff8513))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_222))


            binding.championFrame.visibility = View.VISIBLE
            binding.championNameText.visibility = View.VISIBLE
            binding.championRecordText.visibility = View.VISIBLE
            // The check runs before ranks.clear(), so the list scrolls up only if rows were
            // showing.
            if (ranks.isNotEmpty()) {
                scrollToTop(binding, activity)
            }
            // 重置
            ranks.clear()
            page = 0
            getData()
        }

        // This is the button clicked by the empty-result fallback in the observer. Unlike the
        // other five, it does not scroll to the top before reloading.
        binding.rankTypeAllLayout.setOnClickListener {
            rankType = rankTypeOne
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_ff8513))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_222))

            binding.championFrame.visibility = View.GONE
            binding.championNameText.visibility = View.GONE
            binding.championRecordText.visibility = View.GONE
            // 重置
            ranks.clear()
            page = 0
            getData()
        }

        binding.rankTypeYearLayout.setOnClickListener {
            rankType = rankTypeTwo
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_ff8513))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_222))

            binding.championFrame.visibility = View.GONE
            binding.championNameText.visibility = View.GONE
            binding.championRecordText.visibility = View.GONE
            if (ranks.isNotEmpty()) {
                scrollToTop(binding, activity)
            }
            // 重置
            ranks.clear()
            page = 0
            getData()
        }

        binding.rankTypeMonthLayout.setOnClickListener {
            rankType = rankTypeThree
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_ff8513))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_222))

            binding.championFrame.visibility = View.GONE
            binding.championNameText.visibility = View.GONE
            binding.championRecordText.visibility = View.GONE
            if (ranks.isNotEmpty()) {
                scrollToTop(binding, activity)
            }
            // 重置
            ranks.clear()
            page = 0
            getData()
        }

        // Resets the segmentKingText string but leaves its visibility as it was.
        binding.rankTypeMaleCeLayout.setOnClickListener {
            binding.segmentKingText.text = getString(R.string.st_king_of_segment)
            rankType = rankTypeFour
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_ff8513))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_222))

            binding.championFrame.visibility = View.GONE
            binding.championNameText.visibility = View.GONE
            binding.championRecordText.visibility = View.GONE
            if (ranks.isNotEmpty()) {
                scrollToTop(binding, activity)
            }
            // 重置
            ranks.clear()
            page = 0
            getData()
        }

        binding.rankTypeFemaleCeLayout.setOnClickListener {
            rankType = rankTypeFive
            // INVISIBLE keeps the space of these views in the layout while hiding them.
            binding.segmentKingText.visibility = View.INVISIBLE
            binding.segmentIcon.visibility = View.INVISIBLE
            binding.rankTypeAllCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllCeText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeAllLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankAllText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeYearLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankYearText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMonthLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMonthText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeMaleCeLayout.setBackgroundResource(R.drawable.shape_square_gray_alpha_2dp_bg)
            binding.rankMaleText.setTextColor(resources.getColor(R.color.color_222))
            binding.rankTypeFemaleCeLayout.setBackgroundResource(R.drawable.shape_square_yellow_alpha_2dp_bg)
            binding.rankFemaleText.setTextColor(resources.getColor(R.color.color_ff8513))


            binding.championFrame.visibility = View.GONE
            binding.championNameText.visibility = View.GONE
            binding.championRecordText.visibility = View.GONE
            if (ranks.isNotEmpty()) {
                scrollToTop(binding, activity)
            }
            // 重置
            ranks.clear()
            page = 0
            getData()
        }
    }

    private fun scrollToTop(binding: ActivitySegmentRankListBinding, activity: SegmentRankListActivity) {
        // Jumps the recycler straight to the first row without animation.
        binding.challengerList?.scrollToPosition(0)
    }

    /**
     * 显示提示信息.
     */
    private fun showTip(action: TipAction) {
        // A tip with no message shows nothing.
        action.msg?.let { snack(it, action.isSuccess) }
    }

    /**
     * 加载更多
     */
    private fun reloadOnLoadMore(activity: SegmentRankListActivity) {
        // Fetches the next page from the current page value; the reply is merged into ranks by
        // notifyDataSet.
        activity.getData()
    }

    /**
     * 从第一页重新加载
     */
    private fun reloadFromTop(activity: SegmentRankListActivity) {
        // 重置
        activity.ranks.clear()
        activity.page = 0
        activity.getData()
    }

    /**
     * 跳转到轨迹详情
     */
    private fun openWorkoutDetail(binding: ActivitySegmentRankListBinding, activity: SegmentRankListActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps are ignored while the refresh spinner is showing.
        if (binding.refreshLayout.isRefreshing) {
            return
        }
        val segment = TrackSegment()
        // The position indexes the adapter's data; the !! makes a row whose workout_id is null
        // throw NullPointerException.
        val workoutId = (activity.adapter.data[position] as Rank).workout_id!!
        segment.workoutId = workoutId
        segment.dorrorixId = activity.segmentId
        val intent = Intent(activity.context, SegmentMatchDetailActivity::class.java)
        // SegmentMatchDetailActivity receives the TrackSegment under the "segment" key, carrying
        // the tapped row's workout id and this screen's segmentId.
        intent.putExtra("segment", segment)
        activity.startActivity(intent)
    }

    private fun createAdapter(activity: SegmentRankListActivity): SegmentRankAdapter {
        return SegmentRankAdapter().apply {
            // With auto load-more off, the next page is requested only when the load-more view
            // triggers it. The load-more view is also not shown when the rows do not fill the
            // screen.
            this.loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            this.loadMoreModule.isAutoLoadMore = false
            this.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            this.loadMoreModule.setOnLoadMoreListener {
                reloadOnLoadMore(activity)
            }
        }
    }

    /**
     * Looks up or creates the LordeVioListViewModel under VM_SCOPE_SEGMENT_RANK through the base
     * activity's scope helper.
     */
    private fun createViewModel(activity: SegmentRankListActivity): LordeVioListViewModel {
        return activity.createViewModelFromScope(
                VM_SCOPE_SEGMENT_RANK,
                LordeVioListViewModel::class.java
        )
    }

}
