/*
 * Shows one route collection: a header with the collection's detail and author, and below it a
 * paged, vertical list of the collection's entries. The collection id and name come from the
 * launching intent; list pages, header detail, tips and collect results all arrive through
 * LiveData on a shared LordeVioListViewModel, and the observers turn them into view updates. Pages
 * are requested by offset (page times limit) and appended to dataList, and a pull to refresh
 * clears it and starts again at offset 0. Collect results are matched back to rows by list
 * position and entry id.
 */
package im.xingzhe.lordevio.list

import android.view.View
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioCollectionBinding
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData
import im.xingzhe.lordevio.bean.list.collectionsecond.CollectionSecondLevelData
import im.xingzhe.lordevio.bean.list.collectionsecond.Data
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.CollectionSecondVerticalAdapter
import im.xingzhe.lordevio.util.CollectLordeVioData
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.AvatarMedals
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.image.GlideImageLoader
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.GeneralLineItemDecoration

/**
 * The layout id defaults to the route book collection layout and is returned unchanged by
 * getLayoutId.
 */
class LordeVioCollectionActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_route_book_collection) :
    BaseDBActivity<ActivityLordeVioCollectionBinding>() {

    /**
     * The two EXTRA keys name the intent extras read in initView, and the scope key selects which
     * view model store createViewModel uses.
     */
    companion object {
        val VM_ROUTE_COLLECTION_SCOPE = "VM_ROUTE_COLLECTION_SCOPE"
        val EXTRA_ROUTE_COLLECTION_ID = "EXTRA_ROUTE_COLLECTION_ID"
        val EXTRA_ROUTE_COLLECTION_NAME = "EXTRA_ROUTE_COLLECTION_NAME"
    }

    /**
     * Stays 0 when the intent carries no collection id.
     */
    private var routeCollectionId = 0L
    /**
     * Counts pages already requested, not pages received; getData turns it into an offset.
     */
    var page = 0
    var limit = 15

    /**
     * Holds every entry loaded since the last refresh, so each new page is appended to the earlier
     * ones before the adapter is reset.
     */
    private var dataList = mutableListOf<Data>()

    /**
     * Lazy, so the view model is created on its first use in initView, after the activity exists.
     */
    val viewModel: LordeVioListViewModel by lazy {
        createViewModel()
    }

    val adapter: CollectionSecondVerticalAdapter by lazy {
        createAdapter()
    }

    override fun getLayoutId() = layoutId

    override fun initView(binding: ActivityLordeVioCollectionBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.discovery_feed_type_route_set_title))

        routeCollectionId = intent.getLongExtra(EXTRA_ROUTE_COLLECTION_ID, 0)
        // The name extra must be present; the !! throws if it is missing. The name then replaces
        // the generic title set just above.
        intent.getStringExtra(EXTRA_ROUTE_COLLECTION_NAME)!!.let {
            setTitle(it)
        }

        viewModel.tipsMutableLiveData.observe(this) {
            showTip(it)
        }
        viewModel.secondLvCollectionLiveData.observe(this) {
            onSecondLevelLoaded(it)
        }
        // This observer is registered only once the activity first reaches the resumed state, not
        // during initView itself.
        lifecycleScope.launchWhenResumed {
            viewModel.collectLordeVioLiveData.observe(this@LordeVioCollectionActivity) {
                applyCollectState(it)
            }
        }
        viewModel.collectionLordeVioDetailLiveData.observe(this) {
            bindDetail(binding, it)
        }

        binding.apply {
            refreshLayout.setOnRefreshListener { reloadData() }
            recyclerview.adapter = adapter
            recyclerview.layoutManager = LinearLayoutManager(this@LordeVioCollectionActivity, LinearLayoutManager.VERTICAL,false)
            // 列表项之间的Divider
            recyclerview.addItemDecoration(GeneralLineItemDecoration().apply {
                decorationHeight = DensityUtils.dp2px(16f)
                decorationColor = ResourcesCompat.getColor(resources, R.color.white, null)
            }, 0)
            recyclerview.addItemDecoration(GeneralLineItemDecoration().apply {
                offsetOnMultipleDecoration = DensityUtils.dp2px(16f)
                decorationHeight = DensityUtils.dp2px(1f)
                decorationColor = ResourcesCompat.getColor(resources, R.color.color_eb, null)
            }, 1)
            recyclerview.addItemDecoration(GeneralLineItemDecoration().apply {
                offsetOnMultipleDecoration = DensityUtils.dp2px(17f)
                decorationHeight = DensityUtils.dp2px(16f)
                decorationColor = ResourcesCompat.getColor(resources, R.color.white, null)
            }, 2)
            ((recyclerview.itemAnimator) as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Loads the first list page at offset 0 and, separately, the header detail for the same
        // collection.
        getData()
        viewModel.requestLordeVioCollectionDetail(routeCollectionId)
    }

    private fun createViewModel(): LordeVioListViewModel {
        return createViewModelFromScope(VM_ROUTE_COLLECTION_SCOPE, LordeVioListViewModel::class.java)
    }

    private fun createAdapter(): CollectionSecondVerticalAdapter {
        return CollectionSecondVerticalAdapter().apply {
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = false
            loadMoreModule.isEnableLoadMore = false
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener { checkLoadEndMoreGone() }

            onGoDetail = {
                goLordeVioDetail(this,it)
            }
            onItemCollect = {
                collectLordeVioAt(it)
            }
        }
    }

    private fun checkLoadEndMoreGone() {
        adapter.loadMoreModule.isLoadEndMoreGone
    }


    /**
     * Taps are ignored while a refresh runs. An entry with a null id opens nothing.
     */
    private fun goLordeVioDetail(adapter: CollectionSecondVerticalAdapter,position: Int) {
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        (adapter.data[position] as Data).id.let { rbId ->
            activity?.let {  ac ->
                rbId?.let {
                    LordeVioDetailActivity.goLordeVioDetailActivity(ac, it)
                }
            }
        }
    }

    /** 收藏 */
    private fun collectLordeVioAt(position: Int) {
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        adapter.data[position].let { item ->
            val uploadData = LordeVioCollectUploadData(
                item.desc ?: "", item.distance?.toInt(),
                item.sport, item.title,
                item.type, item.uuid
            )

            item.id?.let { rbId ->
                viewModel.collectLordeVio(rbId, uploadData, position)
            }
        }
    }

    /**
     * The retry button gets a listener that does nothing, so it has no effect while content is
     * shown.
     */
    private fun showContent() {
        binding?.apply {
            llRoot?.visibility = View.VISIBLE
            llNoNetwork?.visibility = View.GONE
            llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
                // 什么也不做
            }
        }
    }

    /**
     * Retry calls getData again. An offline attempt never advanced page, so the retry asks for the
     * same offset.
     */
    private fun showError() {
        binding?.apply {
            llRoot?.visibility = View.GONE
            llNoNetwork?.visibility = View.VISIBLE
            llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
                getData()
            }
        }
    }

    /** 显示提示 */
    private fun showTip(tipAction: TipAction) {
        tipAction.msg?.let {
            snack(it, tipAction.isSuccess)
        }
    }

    /** 下拉刷新：清空列表并从第一页重新加载 */
    private fun reloadData() {
        dataList.clear()
        page = 0
        getData()
    }

    /**
     * The post-increment uses the old page for the offset. For example, with page 2 and limit 15
     * the request is for offset 30, and page becomes 3.
     */
    private fun getData() {
        if (LiveNetworkMonitor.getInstance().isConnected) {
            viewModel.requestSecondLevelCollectionLordeVioList(routeCollectionId, page++ * limit)
        } else {
            showError()
            hideRefresh()
        }
    }

    /**
     * Passing the accumulated list to setList redisplays every page. loadMoreEnd(false) then marks
     * the list as finished.
     */
    private fun notifyDataSet(data: List<Data>) {
        dataList.addAll(data)
        adapter.setList(dataList)

        binding?.refreshLayout?.isRefreshing = false
        adapter.loadMoreModule.loadMoreEnd(false)
    }

    private fun hideRefresh() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * A null or empty page leaves the list unchanged, but the content still becomes visible and
     * the refresh spinner stops.
     */
    private fun onSecondLevelLoaded(data: CollectionSecondLevelData?) {
        showContent()
        if (!data?.data.isNullOrEmpty() && data != null) {
            data.data?.let {
                notifyDataSet(it)
            }
        }
        hideRefresh()
    }

    private fun bindDetail(binding: ActivityLordeVioCollectionBinding, data: CollectionLordeVioDetailData?) {
        binding.apply {
            this.data = data
            txtLikeCount.text = getString(R.string.workout_like_count_fm, "${data?.like_count}")
            data?.user?.pic_url?.let {
                GlideImageLoader.loadImage(this@LordeVioCollectionActivity, it, imgUserAvatar)
            }
            // 用户牌子
            val currentMedalSmalls = data?.user?.medal_small ?: emptyList()
            val userMedalList = mutableListOf<UserAvatarMedal>()
            currentMedalSmalls.forEach { itemMedalSmall ->
                val userMedal = UserAvatarMedal()
                userMedal.medalLevel = itemMedalSmall.mlevel ?: 0
                userMedal.medalId = itemMedalSmall.mid?.toLong() ?: 0
                userMedal.url = itemMedalSmall.url
                userMedalList.add(userMedal)
            }
            AvatarMedals.showAvatarMedal(
                userMedalList.joinToString(";") { it.url ?: "" },
                root.findViewById(R.id.medal_container_layout),
                data?.user?.license?.num,
                data?.user?.is_pro == true,
                this@LordeVioCollectionActivity,
                userMedalList,
                data?.user?.license?.pic_url,
                data?.user?.license?.font_color
            )
            // 收藏按钮
            imgToLikeCollection.setImageResource(R.drawable.ic_lordevio_collection_dislike)
            imgToLikeCollection.setOnClickListener {
                imgToLikeCollection.setImageResource(R.drawable.ic_lordevio_collection_like)
                if (data != null && data.id != null) {
                    viewModel.requestlikeLordeVioCollection(data.id!!, data)
                }
            }
        }
    }

    /**
     * positionOfList must be non-null here. The row is updated only if that index still exists and
     * holds the same id, so a result arriving after a refresh has reordered the list is dropped.
     * The update is copied into dataList too, which later setList calls rebuild the adapter from.
     */
    private fun applyCollectState(collectData: CollectLordeVioData?) {
        showContent()
        collectData?.let {
            val positionOfList = it.positionOfList!!
            if (adapter.data.size > positionOfList && adapter.data[positionOfList].id == it.id) {
                adapter.data[positionOfList].is_collect = it.isCollected
                adapter.data[positionOfList].collect_num = it.collectNum
                dataList[positionOfList] = adapter.data[positionOfList]
                adapter.notifyItemChanged(positionOfList)
            }
        }
    }
}
