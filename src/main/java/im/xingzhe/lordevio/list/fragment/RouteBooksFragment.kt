/*
 * Shows three horizontal lists (nearby LordeVio items, nearby segments and first-level
 * collections), all fed from a view model shared through the LordeVioListActivity scope.
 * refreshData is the single entry point: onResume, pull-to-refresh, the retry button and a granted
 * permission all call it. It checks connectivity and user agreement, then fires three view-model
 * requests. LiveData observers registered in initView push results into the adapters and switch
 * the screen from the no-network panel back to content. Item clicks open detail or collection
 * screens, but only while no pull-to-refresh is in progress.
 */
package im.xingzhe.lordevio.list.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.databinding.FragmentRoutebooksBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.net.okhttp.LiveNetworkMonitor
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.CollectionLordeVioViewAllActivity
import im.xingzhe.lordevio.list.NearbyLordeVioViewAllActivity
import im.xingzhe.lordevio.list.NearbySegmentViewAllActivity
import im.xingzhe.lordevio.list.LordeVioCollectionActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.CollectionLordeVioHorizontalAdapter
import im.xingzhe.lordevio.list.adapter.NearbySegmentHorizontalAdapter
import im.xingzhe.lordevio.list.adapter.LordeVioHorizontalAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.PermissionHelper
import im.xingzhe.view.BiciAlertDialogBuilder

class RouteBooksFragment : BaseDBFragment<FragmentRoutebooksBinding>(R.layout.fragment_routebooks) {

    /**
     * Public so other code can reach the shared view model; being lazy, it is resolved on first
     * use, which happens inside initView when the observers are registered.
     */
    val viewModel: LordeVioListViewModel by lazy { createViewModel() }

    /**
     * Each adapter is built once, on first access, and kept for the fragment's lifetime; initView
     * attaches it to its RecyclerView and the observers replace its list.
     */
    private val lordeVioAdapter: LordeVioHorizontalAdapter by lazy { createLordeVioAdapter() }
    private val nearbySegmentAdapter: NearbySegmentHorizontalAdapter by lazy { createNearbySegmentAdapter() }
    private val collectionAdapter: CollectionLordeVioHorizontalAdapter by lazy { createCollectionAdapter() }

    /**
     * The view model comes from the scope named by LordeVioListActivity.STR_VIEW_MODEL_SCOPE, not
     * from this fragment. It is created lazily on first access in initView.
     */
    private fun createViewModel() =
        createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)

    private fun createLordeVioAdapter() = LordeVioHorizontalAdapter()
    private fun createNearbySegmentAdapter() = NearbySegmentHorizontalAdapter()
    private fun createCollectionAdapter() = CollectionLordeVioHorizontalAdapter()

    
    /**
     * Asks for the whole sport permission set as one combined request. On grant it reloads all
     * three lists; on denial it shows a message and requests nothing.
     */
    private fun requestLocationPermission() {
        PermissionHelper.getInstance().setPermissions(*PermissionHelper.getSportPermissions())
            .permissionRequestEachCombined(activity, object : PermissionHelper.PermissionCallback {
                override fun granted() {
                    refreshData()
                }

                override fun deny() {
                    App.getContext().showMessage(R.string.sport_all_permission_title)
                }
            })
    }

    /**
     * The OK button starts the system permission request. Skip, or cancelling the dialog, leaves
     * the lists unrefreshed.
     */
    private fun showLocationPermissionDialog() {
        val builder1 = BiciAlertDialogBuilder(requireActivity())
        builder1.setTitle(getString(R.string.permission_prompt))
            .setMessage(resources.getString(R.string.permission_dorrorix_need_location))
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_btn_ok) { dialog, which -> requestLocationPermission() }
            .setNegativeButton(R.string.skip) { dialog, which ->
            }
            .create().show()
    }

    /**
     * Hides the content and shows the offline panel, wiring its retry button back to refreshData
     * so a retry goes through the same connectivity check again.
     */
    private fun showNetworkError() {
        binding?.rootLayout?.visibility = View.GONE
        binding?.llNoNetwork?.visibility = View.VISIBLE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            refreshData()
        }
    }
    /**
     * Does nothing until the user agreement is accepted. It checks only the location permission,
     * then either prompts for it or refreshes directly. It casts activity to BaseActivity, so the
     * fragment must be hosted by one.
     */
    private fun checkLocationAndRefresh() {
        if (PermissionHelper.checkUserAgreement()) {
            val checkPermission = PermissionHelper.getInstance().checkPermission(
                activity as BaseActivity, PermissionHelper.getLocationOnlyPermission()
            )
            if (!checkPermission) {
                showLocationPermissionDialog()
            } else {
                refreshData()
            }
        }
    }
    /**
     * Stops the pull-to-refresh spinner. It is a no-op once the binding is gone.
     */
    private fun hideRefreshing() {
        binding?.refreshLayout?.isRefreshing = false
    }
    /**
     * Swaps back to the content layout and replaces the retry listener with an empty one, so the
     * hidden retry button no longer triggers reloads.
     */
    private fun showContent() {
        binding?.rootLayout?.visibility = View.VISIBLE
        binding?.llNoNetwork?.visibility = View.GONE
        binding?.llNoNetwork?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
        }
    }
    /**
     * Reloads on every resume, including returning from a detail screen, so the lists reflect
     * current location and data.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }
    /**
     * When offline it shows the error panel and stops the spinner, then returns without
     * requesting. When online it leaves the spinner running until the segment result arrives.
     */
    fun refreshData() {
        if (!LiveNetworkMonitor.getInstance().isConnected) {
            showNetworkError()
            hideRefreshing()
            return
        }
        // isAdded guards against a callback, such as a permission result or a retry click,
        // arriving after the fragment was detached. In that case no request is sent.
        if (PermissionHelper.checkUserAgreement() && isAdded) {
            viewModel.requestNearbyLordeVioList(0, 10)
            viewModel.requestFirstLevelCollectionLordeVioList(0, 20)
            viewModel.requestNearbySegmentList(9, 0)
        }
    }
    /**
     * Reloads only the nearby list, and only once the view model holds a location point. Without
     * one, nothing is requested.
     */
    fun refreshNearBy() {
        if (PermissionHelper.checkUserAgreement() && isAdded) {
            if (viewModel.currentLocationPoint != null) {
                viewModel.requestNearbyLordeVioList(0, 10)
            }
        }
    }
    /**
     * Observers use the fragment as lifecycle owner, so they stop delivering once the fragment is
     * destroyed.
     */
    override fun initView(binding: FragmentRoutebooksBinding) {
        binding.actionHandler = object : LordeVioViewAllListener {
            override fun feedRouteBooksViewAll() {
                MobclickAgent.onEventValue(
                    activity,
                    "route2.0_routecollection_all",
                    null,
                    1
                )
                val intent = Intent(activity, CollectionLordeVioViewAllActivity::class.java)
                startActivity(intent)
            }

            override fun nearByRouteBooksViewAll() {
                MobclickAgent.onEventValue(
                    activity,
                    "route2.0_nearby_all",
                    null,
                    1
                )
                val newIntent = Intent(activity, NearbyLordeVioViewAllActivity::class.java)
                startActivity(newIntent)
            }

            override fun nearbyHotSegmentsViewAll() {
                MobclickAgent.onEventValue(
                    activity,
                    "route2.0_nearby_all",
                    null,
                    1
                )
                val newIntent = Intent(activity, NearbySegmentViewAllActivity::class.java)
                startActivity(newIntent)
            }
        }

        // LiveData 订阅
        viewModel.tipsMutableLiveData.observe(this) { tipsAction ->
            tipsAction.msg?.let {
                snack(it, tipsAction.isSuccess)
            }
        }
        // A location fix re-requests only the nearby list with the same (0, 10) arguments as
        // refreshData; the collection and segment lists are not reloaded.
        viewModel.locationReceivedLiveData.observe(this) { received ->
            if (received) {
                // 定位成功，刷新数据
                viewModel.requestNearbyLordeVioList(0, 10)
            }
        }
        // Any emission, even a null or empty one, switches to the content view. An empty result
        // keeps the adapter's previous items rather than clearing them.
        viewModel.nearByLiveData.observe(this) { lordeVioListResultData ->
            showContent()
            val results = lordeVioListResultData?.results
            if (!results.isNullOrEmpty()) {
                lordeVioAdapter.setList(results.filterNotNull())
            }
        }
        viewModel.firstLvCollectionLiveData.observe(this) { result ->
            showContent()
            result?.results?.let {
                if (it.isNotEmpty()) {
                    collectionAdapter.setList(it.filterNotNull())
                }
            }
        }

        // 初始化路书列表
        binding.nearbyLordeVioList.apply {
            adapter = lordeVioAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        binding.nearbySegmentList.apply {
            adapter = nearbySegmentAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        binding.feedTypeList.apply {
            adapter = collectionAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        // Clicks are ignored while a refresh is running, because the adapter's list may be
        // replaced under the clicked position.
        lordeVioAdapter.setOnItemClickListener { adapter, view, position ->
            if (binding?.refreshLayout?.isRefreshing != true) {
                if (lordeVioAdapter.data.isNotEmpty()) {
                    // Items in this adapter are expected to be LordeVio; any other type fails
                    // this cast.
                    val lordeVio = lordeVioAdapter.data[position] as LordeVio
                    val serverId = lordeVio.serverId
                    activity?.let {
                        LordeVioDetailActivity.goLordeVioDetailActivity(it, serverId)
                    }
                }
            }
        }
        nearbySegmentAdapter.setOnItemClickListener { adapter, view, position ->
            if (binding?.refreshLayout?.isRefreshing == true) {
                return@setOnItemClickListener
            }
            // A segment without dorrorix_id opens nothing.
            val dorrorixId = nearbySegmentAdapter.data[position].dorrorix_id?.toLong()
            if (dorrorixId != null) {
                activity?.let {
                    LordeVioDetailActivity.goLordeVioDetailActivity(it, dorrorixId)
                }
            }
        }
        // Opens the collection screen with the clicked item's id and title as extras; taps during
        // a refresh are dropped.
        collectionAdapter.setOnItemClickListener { adapter, view, position ->
            if (binding?.refreshLayout?.isRefreshing == true) {
                return@setOnItemClickListener
            }
            val intent = Intent(activity, LordeVioCollectionActivity::class.java)
            intent.putExtra(LordeVioCollectionActivity.EXTRA_ROUTE_COLLECTION_ID, collectionAdapter.data[position].id)
            intent.putExtra(LordeVioCollectionActivity.EXTRA_ROUTE_COLLECTION_NAME, collectionAdapter.data[position].title)
            startActivity(intent)
        }
        // A swipe runs the same path as onResume, so going offline shows the error panel and stops
        // the spinner at once.
        binding.refreshLayout.setOnRefreshListener { refreshData() }
        // Of the three result streams, only this one stops the spinner. A refresh therefore ends
        // visually when the segment list answers, whatever the other two requests do.
        viewModel.nearbySegmentLiveData.observe(this) { result ->
            showContent()
            val segments = result?.data
            if (!segments.isNullOrEmpty()) {
                nearbySegmentAdapter.setList(segments)
            }
            hideRefreshing()
        }
    }
}
