/*
 * Lists the entries stored on one connected device, lets the user delete them, and opens the
 * matching online record when an entry is tapped. Each time the screen is resumed it asks
 * deviceViewModel for the device list. The lordeVioListFlow collector then takes a numeric id from
 * each entry name and asks lordeVioViewModel for the online records with those ids. byIdsLiveData
 * hands those records to the adapter and to routebooksOnline, which item clicks search. Deleting
 * an entry fetches the list again, and the activity finishes when the device disconnects.
 */
package im.xingzhe.device.fgdevice.lordevio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import im.xingzhe.R
import im.xingzhe.databinding.ActivityFgDeviceLordeVioBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.lordevio.adapter.FGDeviceLordeVioAdapter
import im.xingzhe.device.sgdevcie.xpair.viewmodel.LordeVioViewModel
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.model.LordeVio
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.util.ui.CustomLoadMoreView

import kotlin.properties.Delegates

import kotlinx.coroutines.launch

/**
 * The constructor parameter supplies the layout that getLayoutId returns to BaseDBActivity.
 */
class FGDeviceLordeVioActivity(private val layoutId: Int = R.layout.activity_fg_device_route_book) : BaseDBActivity<ActivityFgDeviceLordeVioBinding>() {
    /**
     * Assigned in onCreate before any view model is touched, because both lazy view models build
     * their scope name from it.
     */
    private var deviceAddress: String = ""
    /**
     * The notNull delegate throws if this is read before onCreate assigns it.
     */
    private var deviceType: Int by Delegates.notNull()
    private var deviceName: String = ""
    var lordevioCount = 0
    /**
     * Used only as the denominator of the import button label, so three entries show as "(3/6)".
     */
    private val LORDEVIO_IN_DEVICE_LIMIT = 6
    // 设备中路书对应的在线路书id
    val lordevioIds = mutableListOf<Long>()
    /**
     * Replaced whenever byIdsLiveData emits; item clicks look up the tapped entry here by
     * serverId.
     */
    val routebooksOnline = mutableListOf<LordeVio>()

    /**
     * The scope name is "XossFGDeviceScope" followed by the device address, so each device address
     * gets its own scope name.
     */
    val lordeVioViewModel : LordeVioViewModel by lazy {
        createViewModelFromScope(
            "XossFGDeviceScope${deviceAddress}",
            LordeVioViewModel::class.java
        )
    }

    val deviceViewModel : XossFGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossFGDeviceScope${deviceAddress}",
            XossFGDeviceViewModel::class.java
        )
    }

    /**
     * Load-more is fully disabled, and only the root and delete views of a row report child
     * clicks.
     */
    val adapter : FGDeviceLordeVioAdapter by lazy {
        FGDeviceLordeVioAdapter().apply {
            loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            loadMoreModule.isAutoLoadMore = false
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.isEnableLoadMore = false
            addChildClickViewIds(R.id.ll_root, R.id.ll_delete)
            setOnItemChildClickListener { _, view, i ->
                if (view.id == R.id.ll_delete) {
                    buildDeleteDialog(this.data[i] as LordevioStruct)
                } else {
                    // An entry whose checked flag is false shows a snack and opens nothing.
                    if (!(this.data[i] as LordevioStruct).checked) {
                       snack(R.string.st_lordevio_doesn_t_exist)
                        return@setOnItemChildClickListener
                    }
                    // 从路书名称中解析出路书 id，再根据这个 id 到在线线路列表中拿出完整的在线线路
                    routebooksOnline.firstOrNull { lordevio ->
                        this.data[i].name.split(".")[0].toLong() == lordevio.serverId
                    }?.let {
                        // This opens only when an online record matches; an entry named "1234.x"
                        // matches the record whose serverId is 1234.
                        LordeVioDetailActivity.goLordeVioDetailActivity(
                            this@FGDeviceLordeVioActivity,
                            it.serverId
                        )
                    }
                }
            }
    }
}

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Confirming shows a non-cancelable loading dialog and then deletes the entry; cancelling does
     * nothing.
     */
    private fun buildDeleteDialog(lordevioStruct: LordevioStruct) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.device_sprint_delete_map)
        dialog.setMessage(R.string.route_book_edit_delete_dialog_content)
        dialog.setPositiveButton(R.string.confirm) { _, _ ->
            showLoadingDialog(R.string.loading, false)
            deleteLordevioInDevice(lordevioStruct)
        }
        dialog.setNegativeButton(R.string.cancel) { _, _ ->
       }
        dialog.show()
    }

    /**
     * 删除 设备中 的 路书数据
     */
    private fun deleteLordevioInDevice(lordevioStruct: LordevioStruct) {
        // On completion the list is fetched again, so the deleted item disappears through
        // lordeVioListFlow.
        var deleted = false
        // The last callback reads deleted, so it reports whatever the result callback last stored,
        // and failure if that callback never ran. It then refetches the list so the flow collector
        // redraws the screen.
        deviceViewModel.deleteDeletableList(
            listOf(lordevioStruct),
            {
                         },
            { _, success -> deleted = success },
            {
                deviceViewModel.getLordeVioList()
                snack(if (deleted) R.string.toast_delete_successful else R.string.toast_delete_failed)
            })
    }

    /**
     * Shows the content area, replaces the adapter data and stops the refresh spinner. The loading
     * dialog stays open until the online records arrive.
     */
    fun notifyDataSet(routebooks: List<LordevioStruct>) {
        binding?.let {
            it.llNoData.visibility = View.GONE
            it.llContent.visibility = View.VISIBLE
        }
        adapter.setList(routebooks)
        binding?.let {
            it.refreshLayout.isRefreshing = false
        }
    }

    /**
     * Without entries the label has no counter; otherwise it appends the count and the limit.
     */
    fun setBtnText() {
        binding?.let {
            if (lordevioCount == 0) {
                it.btnImport.text = getString(R.string.import_lordevio)
            }else {
                it.btnImport.text = "${getString(R.string.import_lordevio)}($lordevioCount/$LORDEVIO_IN_DEVICE_LIMIT)"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Address and name extras are required here, and the non-null assertions throw when either
        // is missing.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")!!
        // The type falls back to 28 when the extra is absent.
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")!!
        deviceAddress?.let {
            deviceType.let {
                deviceName?.let {
                    // Binds the device view model to this device before initView starts collecting
                    // its list.
                    deviceViewModel.init(deviceAddress, deviceName, deviceType)
                }
            }
        }
    }

    override fun initView(binding: ActivityFgDeviceLordeVioBinding) {
        setupActionBar(true)
        title = getString(R.string.device_sprint_home_grid_route_book)
        binding.actionHandler = object : FGDeviceLordevioActionHandler {
            override fun importBtnClick() {
                launchImport(this@FGDeviceLordeVioActivity, deviceAddress, deviceType, deviceName)
            }
        }
        binding.run {
            // Pull-to-refresh shows a cancelable loading dialog and requests the device list
            // again.
            refreshLayout.setOnRefreshListener {
                showLoadingDialog(R.string.loading, true)
                deviceViewModel.getLordeVioList()
            }
            rvLordevioList.adapter = adapter
            rvLordevioList.layoutManager = LinearLayoutManager(this@FGDeviceLordeVioActivity, RecyclerView.VERTICAL, false)
        }
        // The block runs again every time the activity returns to RESUMED, so coming back from the
        // import screen refreshes the list.
        lifecycleScope.launch {
            // 使用repeatOnLifecycle等待Activity进入可见状态
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                showLoadingDialog(R.string.loading, true)
                deviceViewModel.getLordeVioList()
            }
        }
        lifecycleScope.launchWhenResumed {
            // A null or empty list resets the count, ids, adapter data and online records to the
            // no-data state and closes the loading dialog here.
            deviceViewModel.lordeVioListFlow.collect { routebooks ->
                if (routebooks != null && routebooks.size > 0) {
                    lordevioCount = routebooks.size
                    lordevioIds.clear()
                    routebooks.forEach { // 记录设备中路书在 数据库总对应的 id
                        // The id is the part of the name before the first dot, e.g. "1234.x" gives
                        // 1234.
                        val lordevioId = it.name.split(".")[0].toLong()
                        lordevioIds.add(lordevioId)
                    }
                    notifyDataSet(routebooks)
                    // The loading dialog is dismissed only when byIdsLiveData answers this
                    // request.
                    lordeVioViewModel.fetchByRouteIds(lordevioIds)
                } else {
                    binding.llNoData.visibility = View.VISIBLE
                    binding.llContent.visibility = View.GONE
                    lordevioCount = 0
                    lordevioIds.clear()
                    // The adapter data is cleared directly, so notifyDataSetChanged is needed to
                    // redraw the list.
                    adapter.data.clear()
                    routebooksOnline.clear()
                    adapter.notifyDataSetChanged()
                    dismissLoadingDialog()
                }
                // Runs for both branches so the label always matches lordevioCount.
                setBtnText()
            }
        }
        // Each emission replaces the stored online records and passes the same list to the
        // adapter.
        lordeVioViewModel.byIdsLiveData.observe(this) { routebooksOnline ->
            runOnUiThread {
                dismissLoadingDialog()

            }
            this@FGDeviceLordeVioActivity.routebooksOnline.clear()
            this@FGDeviceLordeVioActivity.routebooksOnline.addAll(routebooksOnline!!)
            adapter.setOnlineList(routebooksOnline)
        }
        // The watcher is tied to this lifecycle; only a disconnect acts, finishing the activity on
        // the UI thread.
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnecting() {
            }
            override fun onConnected() {
            }

            override fun onDisconnected() {
                runOnUiThread {
                    finish()
                }
            }
        }))
    }

    /**
     * @param context
     * @param deviceAddress
     * @param deviceType
     * @param deviceName 以上四个值均不能为空，否则进入页面无效
     */
    private fun launchImport(context: Context, deviceAddress: String, deviceType: Int, deviceName: String) {
        // Passes the device under the same three extra keys that onCreate reads.
        val intent = Intent(context, FGImportNewLordeVioActivity::class.java)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
        context.startActivity(intent)
    }
}
