/*
 * Shows the routes stored on a connected device and lets the user open, delete or import them. The
 * device address, model, type and name come from intent extras. Each time the screen resumes it
 * asks XossSGDeviceViewModel for the device's route list. Each list emitted by lordeVioListFlow
 * fills the adapter and sends the rids of Xingzhe-sourced routes to
 * LordeVioViewModel.fetchByRouteIds. The records that come back through byIdsLiveData go into
 * routebooksOnline and the adapter, and a tap on a row uses them to find the detail screen. The
 * screen closes when the device disconnects.
 */
package im.xingzhe.device.sgdevcie.lordevio

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityDeviceLordeVioBinding
import im.xingzhe.databinding.utils.SGSettingsConstants
import im.xingzhe.device.sgdevcie.lordevio.adapter.DeviceLordeVioAdapter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.device.sgdevcie.xpair.viewmodel.LordeVioViewModel
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Route
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.model.LordeVio
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.util.ui.CustomLoadMoreView

import kotlinx.coroutines.launch

import kotlin.properties.Delegates

// 设备内行程列表

class DeviceLordeVioActivity(
    private val layoutId: Int = R.layout.activity_device_route_book
) : BaseDBActivity<ActivityDeviceLordeVioBinding>() {

    lateinit var deviceAddress: String // 设备MAC地址
    lateinit var deviceModel: String // 设备型号

    /**
     * Reading this before initView assigns it throws IllegalStateException.
     */
    var deviceType by Delegates.notNull<Int>()

    // 设备名称
    lateinit var deviceName: String

    /**
     * Used only as the denominator in the import button text, so 3 routes on the device shows
     * "(3/20)".
     */
    private val LORDEVIO_IN_DEVICE_LIMIT = 20
    /**
     * Counts every route in the latest emission, whatever its source, and is 0 when the list is
     * null or empty.
     */
    var lordevioCount = 0
    /**
     * Holds only the rids of routes whose source is TYPE_XINGZHE, and is cleared and refilled on
     * each emission.
     */
    val lordevioIds = mutableListOf<Long>()
    /**
     * Replaced by each byIdsLiveData value; the row click handler matches route rids against
     * serverId here.
     */
    val routebooksOnline = mutableListOf<LordeVio>()

    val lordeVioViewModel: LordeVioViewModel by viewModels()

    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModelWithScope("DeviceLordeVioActivity")

    override fun getLayoutId() = layoutId

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val deviceModel = deviceModel
        // Only the A2 model, compared case-insensitively, gets this menu, so other models have no
        // base-data item.
        if (deviceModel.equals(XossModelUtil.XossNAVSerial.A2.model, ignoreCase = true)) {
            menuInflater.inflate(R.menu.menu_device_lordevio, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.device_base_data) {
            // The item is still passed to super afterwards.
            IntentUtils.gotoWebBrowser(context, Constants.BASE_DATA_URL, "")
        }
        return super.onOptionsItemSelected(item)
    }

    val adapter: DeviceLordeVioAdapter by lazy {
        val adapter = DeviceLordeVioAdapter()

        // Load-more is fully switched off because the whole device list arrives in one setList
        // call.
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.isAutoLoadMore = false
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.isEnableLoadMore = false

        adapter.addChildClickViewIds(
            R.id.ll_root,
            R.id.ll_delete
        )
        // A tap on ll_delete opens the confirmation dialog and returns; a tap on ll_root falls
        // through to the detail path.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_delete) {
                buildDeleteDialog(adapter.data[position] as Route)
                return@setOnItemChildClickListener
            }

            val route = adapter.data[position] as Route
            // Only checked rows open details. The rid is parsed to Long and matched to serverId, a
            // null rid throws, and if there is no online match the tap does nothing.
            if (route.checked) {
                val bookName =
                    routebooksOnline.find { it.serverId == route.rid!!.toLong() } ?: return@setOnItemChildClickListener
                LordeVioDetailActivity.goLordeVioDetailActivity(this, bookName.serverId)
            } else snack(R.string.st_lordevio_doesn_t_exist)
        }
        adapter
    }

    private fun buildDeleteDialog(route: Route) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.device_sprint_delete_map) // 标题
        builder.setMessage(R.string.route_book_edit_delete_dialog_content) // 内容
        builder.setPositiveButton(R.string.confirm) { p0, p1 ->
            // 加一个显示弹窗
            showLoadingDialog(R.string.loading, false)
            deleteLordevioInDevice(route)
        }
        builder.setNegativeButton(R.string.cancel) { _, _ -> }
        builder.show()
    }

    private fun deleteLordevioInDevice(route: Route) {
        // The done callback records the result; the last callback closes the loading dialog,
        // reloads the list (which also updates the count on the button) and reports the result.
        var deleted = false
        // deleted starts false, so if the done callback never reports success the snack shows
        // failure.
        xossSGDeviceViewModel.deleteDeletableList(listOf(route), {}, { _, success -> deleted = success }, {
            dismissLoadingDialog()
            xossSGDeviceViewModel.getLordeVioList()
            snack(if (deleted) R.string.toast_delete_successful else R.string.toast_delete_failed)
        })
    }

    /**
     * Stops the pull-to-refresh spinner but leaves the loading dialog open; the byIdsLiveData
     * observer closes it.
     */
    internal fun notifyDataSet(list: List<Route>) {
        adapter.setList(list)
        binding?.refreshLayout?.isRefreshing = false
    }

    // 先获取设备内的行程书，再获取行程书详细信息
    override fun initView(binding: ActivityDeviceLordeVioBinding) {

        //region 获取数据
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")!!
        // A missing extra makes the !! throw and the activity fails in initView.
        deviceModel = intent.getStringExtra("EXTRA_DEVICE_MODEL")!!

        // The type falls back to 28 when the extra is absent.
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")!!
        //endregion
        setupActionBar(true);
        setTitle(getString(R.string.device_sprint_home_grid_route_book));

        initData(binding)
        initListener(binding)

    }

    private fun initData(binding: ActivityDeviceLordeVioBinding) {
        // The view model must know the device before any getLordeVioList call below.
        xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)

        // Pull-to-refresh reloads the list through the same flow that the resume trigger uses.
        binding.refreshLayout.setOnRefreshListener{
            showLoadingDialog(R.string.loading, true);
            xossSGDeviceViewModel.getLordeVioList()
        }

        binding.rvLordevioList.adapter = adapter;
        binding.rvLordevioList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private fun initListener(binding: ActivityDeviceLordeVioBinding) {
        binding.btnImport.setOnClickListener{
            launchImport(this)
        }

        // 获取设备内routebook
        lifecycleScope.launch {
            // This block runs on every resume, so coming back from the import screen reloads the
            // list and the count.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                showLoadingDialog(R.string.loading, true)
                xossSGDeviceViewModel.getLordeVioList()
            }
        }
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.lordeVioListFlow.collect{
                // Example: 5 routes with 2 from Xingzhe gives lordevioCount 5 and a fetch for 2
                // ids. The dialog shown before loading closes later, in the byIdsLiveData
                // observer.
                if (it?.routes?.size ?: 0 > 0) {
                    lordevioCount = it!!.routes!!.size;
                    lordevioIds.clear();
                    for (n in it!!.routes!!) {
                        if (n.source == SGSettingsConstants.RouteSourceTypeDef.TYPE_XINGZHE.type)
                            lordevioIds.add(n.rid!!.toLong());
                    }
                    notifyDataSet(it!!.routes!!);
                    lordeVioViewModel.fetchByRouteIds(lordevioIds)

                    setBtnText() // 设置按钮显示
                } else {
                    // No fetch follows an empty or null list, so this branch clears all state and
                    // closes the loading dialog itself.
                    lordevioCount = 0;
                    lordevioIds.clear();
                    adapter.data.clear();
                    routebooksOnline.clear();
                    adapter.notifyDataSetChanged();
                    binding.refreshLayout.isRefreshing = false

                    // 取消弹窗
                    dismissLoadingDialog()
                    setBtnText() // 设置按钮显示
                }
            }
        }

        // Each value replaces routebooksOnline entirely; a null value makes it!! throw when it
        // reaches setOnlineList.
        lordeVioViewModel.byIdsLiveData.observe(this){
            runOnUiThread{
                dismissLoadingDialog()
            }
            // 在dismiss的时候清空缓存
            routebooksOnline.clear()
            if (it != null && !it.isEmpty()) {
                routebooksOnline.addAll(it)

            }
            adapter.setOnlineList(it!!)
        }

        //添加事件监听，连接断开则关闭页面
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnecting() {}

            override fun onConnected() {}

            // Finishing on the UI thread closes the list as soon as the watcher reports the device
            // gone.
            override fun onDisconnected() {
                runOnUiThread {
                    finish()
                }
            }
        }))
    }

    internal fun setBtnText() {
        // Does nothing when binding is null.
        binding?.let {
            if (lordevioCount == 0) {
                it.btnImport.text = getString(R.string.import_lordevio)
            } else {
                it.btnImport.text = getString(R.string.import_lordevio) + "(" + lordevioCount + "/" + LORDEVIO_IN_DEVICE_LIMIT + ")"
            }
        }
    }

    private fun launchImport(context: Context) {
        // The import screen gets the address, type and name, but not the model.
        val intent = Intent(context, SGImportLordeVioActivity::class.java)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
        context.startActivity(intent)
    }
}
