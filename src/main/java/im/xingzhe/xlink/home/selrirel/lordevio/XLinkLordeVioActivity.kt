/*
 * Shows the list of items held on a connected device and lets the user refresh it, import new
 * items, delete an item or open an item's detail screen. initView first requires viewModel.device,
 * then wires the adapter and starts two lifecycle-bound coroutines: one re-fetches the list on
 * every resume, the other collects the list, loading, event and connection-state flows while
 * started. Item taps and long presses come back through the adapter callbacks to the click
 * handlers, and a delete only reaches the view model after confirmation. The device address
 * travels as the "EXTRA_DEVICE_ADDRESS" extra from launch and is forwarded unchanged to the import
 * screen.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkLordeVioBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import kotlinx.coroutines.launch

/**
 * XLINK 地图列表 Activity
 * 
 * 功能：
 * - 显示设备中的地图列表
 * - 显示加载状态
 * - 支持导入、删除地图
 */
class XLinkLordeVioActivity(
    private val layoutId: Int = R.layout.activity_xlink_route_book
) : BaseDBActivity<ActivityXlinkLordeVioBinding>() {

    /**
     * The system creates activities through a no-argument constructor, so the default layout is
     * the one normally used.
     */
    override fun getLayoutId(): Int = layoutId
    
    private val viewModel: XLinkLordeVioViewModel by viewModels()
    
    /**
     * Created lazily so the click lambdas route back to this activity's handlers; first touched
     * when initView assigns it to the list.
     */
    private val adapter: XLinkLordeVioAdapter by lazy {
        XLinkLordeVioAdapter(
            { item -> onItemClick(item) },
            { item -> onItemLongClick(item) }
        )
    }
    
    /**
     * The device check runs before any view wiring, so a missing device finishes the screen
     * without starting any collectors.
     */
    override fun initView(binding: ActivityXlinkLordeVioBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.device_sprint_home_grid_route_book))
        
        // 检查 device 是否为空
        if (viewModel.device == null) {
            PopTip("无法获取设备信息").showShort()
            finish()
            return
        }
        
        // 配置 RecyclerView
        binding.lordeVioList.adapter = adapter
        binding.lordeVioList.layoutManager = LinearLayoutManager(this)
        
        // 下拉刷新
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshRouteBooks()
        }
        
        // 导入按钮点击
        binding.importButton.setOnClickListener { v ->
            XLinkImportLordeVioActivity.launch(
                this,
                intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
            )
        }
        
        // 启动数据收集
        lifecycleScope.launch {
            // repeatOnLifecycle re-runs this block on each resume, so returning from the import or
            // detail screen re-fetches the list.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // 每次页面激活时自动刷新
                viewModel.refreshDeviceRouteBooks()
            }
        }
        
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 收集列表数据
                launch {
                    // Each emission replaces the list, toggles the empty text, stops the
                    // pull-to-refresh spinner and then recomputes the button label from the view
                    // model's count.
                    viewModel.deviceRouteBooks.collect { items ->
                        adapter.submitList(items)
                        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                        binding.swipeRefreshLayout.isRefreshing = false
                        // 更新导入按钮文本，显示当前数量
                        updateImportButton(binding)
                    }
                }
                
                // 收集加载状态
                launch {
                    // The spinner is also cleared when loading ends, so a refresh that emits no
                    // new list still stops spinning.
                    viewModel.loading.collect { isLoading ->
                        if (isLoading) {
                            showLoadingDialog(R.string.loading, true)
                        } else {
                            dismissLoadingDialog()
                            binding.swipeRefreshLayout.isRefreshing = false
                        }
                    }
                }
                
                // 收集副作用事件
                launch {
                    // Only Toast events are shown here; any other event type is ignored.
                    viewModel.effects.collect { event ->
                        when (event) {
                            is ImportEvent.Toast -> {
                                PopTip(event.message).showShort()
                            }
                            else -> {}
                        }
                    }
                }
                
                // 监听设备连接状态，连接断开时自动返回
                launch {
                    // If the device is null, only this collector ends early, and the other three
                    // keep running.
                    val device = viewModel.device ?: return@launch
                    device.deviceConnectionStateFlow.collect { state ->
                        when (state) {
                            // Both the unconnected and the disconnecting state close the screen;
                            // all other states leave it open.
                            XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED,
                            XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING -> {
                                // 设备已断开或正在断开，自动返回
                                runOnUiThread { finish() }
                            }
                            else -> { /* 其他状态忽略 */ }
                        }
                    }
                }
            }
        }
    }

    private fun onItemClick(item: LordeVioDisplayItem) {
        // Opening the detail needs cloud data and a numeric rid; a non-numeric rid does nothing
        // and shows no message.
        if (item.hasCloudData) {
            item.rid.toLongOrNull()?.let { id ->
                LordeVioDetailActivity.goLordeVioDetailActivity(this, id)
            }
        }  else {
            PopTip(getString(R.string.st_lordevio_doesn_t_exist)).showShort()
        }
    }

    private fun onItemLongClick(item: LordeVioDisplayItem) {
        showDeleteDialog(item)
    }
    
    /**
     * Deletion is only requested from the positive button, and cancel just dismisses the dialog.
     */
    private fun showDeleteDialog(item: LordeVioDisplayItem) {
        AlertDialog.Builder(this)
            .setTitle(R.string.device_sprint_delete_map)
            .setMessage(R.string.route_book_edit_delete_dialog_content)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.deleteLordeVio(item)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * 更新导入按钮文本，显示当前地图数量
     */
    private fun updateImportButton(binding: ActivityXlinkLordeVioBinding) {
        // For a count of 3 the label becomes the import text followed by "(3/20)"; a count of 0
        // shows the bare text.
        val count = viewModel.lordeVioCount
        binding.importButton.text = if (count == 0) {
            getString(R.string.import_lordevio)
        } else {
            "${getString(R.string.import_lordevio)}($count/20)"
        }
    }

    private fun refreshRouteBooks() {
        viewModel.refreshDeviceRouteBooks()
    }

    companion object {
        /**
         * Puts the device address under the same extra key that initView reads and passes on to
         * the import screen.
         */
        fun launch(activity: Activity, deviceAddress: String) {
            val intent = Intent(activity, XLinkLordeVioActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            activity.startActivity(intent)
        }
    }
}
