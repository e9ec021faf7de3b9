/*
 * Shows downloaded LordeVio entries page by page and returns the one the user checks to the caller
 * as an activity result. initView stores the incoming id, observes the view model's list so each
 * non-empty list is appended to the adapter, then requests the first page. The adapter's load-more
 * listener requests each later page. Each request's callback only reports whether more pages
 * remain, which ends or resumes loading.
 */
package im.xingzhe.lordevio.list

import android.content.Intent
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.ActivitySelectLordeVioBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.SelectLordeVioVerticalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.util.ui.GeneralLineItemDecoration

/**
 * 选择已下载的路书
 */
class SelectLordeVioActivity(private val layoutId: Int = R.layout.activity_select_route_book) : BaseDBActivity<ActivitySelectLordeVioBinding>() {

    /**
     * 路书 id
     */
    var dorrorixId: Long = 0

    val adapter by lazy { createAdapter() }

    val viewModel by lazy { createViewModel() }

    /**
     * Page index of the next request; getData post-increments it, so the first request asks for
     * page 0.
     */
    var page: Int = 0

    var limit: Int = 15

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivitySelectLordeVioBinding) {

        setupActionBar(true)
        title = getString(R.string.st_downloaded_route_book)

        dorrorixId = intent.getLongExtra("dorrorix_id", 0)
        // The adapter receives the id before any rows are added.
        adapter.dorrorixId = dorrorixId
        viewModel.localListLiveData.observe(this@SelectLordeVioActivity) {
            onLocalListChanged(it)
        }
        binding.rvSelect.adapter = adapter
        binding.rvSelect.layoutManager = LinearLayoutManager(this@SelectLordeVioActivity)
        binding.rvSelect.itemAnimator = DefaultItemAnimator()
        binding.rvSelect.addItemDecoration(GeneralLineItemDecoration().apply {
            setDecorationHeight(DensityUtils.dp2px(16f))
            setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
        })

        getData()
    }

    private fun createViewModel(): LordeVioListViewModel {
        // Looked up under the scope name that LordeVioListActivity defines.
        return createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    }

    private fun createAdapter(): SelectLordeVioVerticalAdapter {
        return SelectLordeVioVerticalAdapter().apply {
            isCheckMode = true
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.isAutoLoadMore = true
            // A first page shorter than the screen does not trigger another load by itself.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                getData()
            }
            // The pair's first value is the row position, used to pick the entry that is returned.
            onCheckChanged = { it ->
                finishWithResult(data[it.first])
            }
            // Entries with a negative serverId do nothing when tapped, because takeIf yields null
            // and the detail screen is never opened.
            onGoDetail = {
                data[it].serverId.takeIf {id -> id >= 0 }?.let { id ->
                    this@SelectLordeVioActivity.activity?.let { activity->
                        LordeVioDetailActivity.goLordeVioDetailActivity(activity, id)
                    }
                }
            }
        }
    }

    /**
     * 选择完毕，把路书信息返回
     */
    private fun finishWithResult(lordeVio: LordeVio) {
        val result = Intent().apply {
            putExtra("dorrorix_serverid", lordeVio.serverId)
            putExtra("dorrorix_uuid", lordeVio.uuid)
            putExtra("dorrorix_title", lordeVio.title)
            putExtra("dorrorix_dis", lordeVio.distance)
        }
        // The caller reads the chosen entry back through the four extra keys set above.
        setResult(RESULT_OK, result)
        dismissLoadingDialog()
        finish()
    }

    private fun getData() {
        // The page advances before the result arrives: with limit 15, the first call sends page 0
        // and leaves page at 1.
        viewModel.queryLordeVioDownloadedByLimit(page++, limit) {
            onLoadMoreResult(it)
        }
    }

    /**
     * Adapter calls are posted to the main thread. The value false calls loadMoreEnd, which stops
     * further loads. The value true calls loadMoreComplete, which allows the next page.
     */
    private fun onLoadMoreResult(hasMore: Boolean) = runOnMainThread{
        if (!hasMore) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun onLocalListChanged(list: List<LordeVio>?) {
        // A null or empty list is ignored, so rows already shown stay in place.
        if (list != null && list.isNotEmpty()) {
            notifyDataSet(list)
        }
    }

    private fun notifyDataSet(list: List<LordeVio>) {
        // addData appends rather than replaces, so successive pages build up one list.
        adapter.addData(list)
    }

}
