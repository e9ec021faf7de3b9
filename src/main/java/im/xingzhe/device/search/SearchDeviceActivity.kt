/*
 * Shows a live list of scanned BLE devices and acts on the tapped row in one of three ways: rows
 * of item type 1 lead to firmware update, add-new mode connects to the device and moves to a home
 * or failure screen, and otherwise the device is returned to the caller as the activity result.
 * Scanning starts in onResume once listViewModel's permission check calls back, and stops in
 * onPause, which also empties the list. SearchDeviceViewModel feeds scan status, new devices and
 * device updates to this screen through callbacks that initView sets. In add-new mode, a
 * XossFGDeviceViewModel scoped to the device address is created, its DIS read result is observed,
 * and then the connection starts. Service discovery triggers autoInitDevice, whose outcome arrives
 * on readDisStateLiveData and picks the next screen. The isConnecting and isNavigating flags are
 * shared by the click handler, the observer and the connect callback, so only one connection
 * attempt and one navigation happen.
 */
package im.xingzhe.device.search

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateActivity
import im.xingzhe.databinding.ActivitySearchDeviceBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.home.XossDeviceConnectFailedActivity
import im.xingzhe.device.home.XossDeviceHomeActivity
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.utils.SearchDeviceAdapter
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.device.sgdevcie.xpair.viewmodel.SearchDeviceViewModel
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.view.BiciAlertDialogBuilder

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Android needs to create the activity. layoutId is only read back by getLayoutId.
 */
class SearchDeviceActivity constructor(private val layoutId: Int = R.layout.activity_search_device) : BaseDBActivity<ActivitySearchDeviceBinding>() {

    companion object {
        /**
         * Both listViewModel and viewModel are created under this same scope tag.
         */
        const val SEARCH_DEVICE_ACTIVITY_VM_TAG = "SearchDeviceActivity"

        const val EXTRA_ADD_NEW = "add_new_device"
    }

    /**
     * Created lazily on first access, which happens in initView or onResume, not at construction.
     */
    val listViewModel: XZDeviceListViewModel by lazy {
        createViewModelFromScope(SEARCH_DEVICE_ACTIVITY_VM_TAG, XZDeviceListViewModel::class.java)
    }
    val viewModel: SearchDeviceViewModel by lazy {
        createViewModelFromScope(SEARCH_DEVICE_ACTIVITY_VM_TAG, SearchDeviceViewModel::class.java)
    }

    /**
     * Read from EXTRA_ADD_NEW in initView. When it is false, a tapped device is returned as a
     * result instead of being connected.
     */
    var isAddNew = false
    /**
     * Set when a connection starts and cleared by whichever callback navigates first.
     */
    private var isConnecting = false  // 防止重复点击
    /**
     * Once this is true, any later DIS result or connect failure is ignored. Only onDestroy resets
     * it.
     */
    private var isNavigating = false  // 防止重复导航
    /**
     * Holds the device view model for the latest connection attempt. Each call to
     * connectAndTestDevice replaces it.
     */
    private var tempDeviceViewModel: im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel? = null  // 临时设备 ViewModel

    /**
     * Built during field initialization, so the click listener reads the activity's current flags
     * each time a row is tapped.
     */
    val adapter: SearchDeviceAdapter = SearchDeviceAdapter.defaultInstance().also { adapter ->
        adapter.setOnItemClickListener { adapter1, view, i ->
            val dev = adapter.data[i] as BleDescriptionDevice
            // Rows of item type 1 go to firmware update whatever the value of isAddNew.
            if (dev.itemType == 1) {
                //点击升级的是固件升级
                goFirmWareUpdate(dev)
            } else {
                if (isAddNew) {
                    Log.d("SearchDeviceActivity", "========== 点击设备开始连接 ==========")
                    Log.d("SearchDeviceActivity", "设备信息: address=${dev.address}, name=${dev.name}, type=${dev.deviceType}")
                    
                    // 防止重复点击（防止重复实例化）
                    if (isConnecting) {
                        Log.w("SearchDeviceActivity", "正在连接中，忽略重复点击")
                        // Returns only from the click lambda, so a second tap during a connection
                        // does nothing.
                        return@setOnItemClickListener
                    }
                    // Set before the dialog is shown and the scan is stopped, so a tap that
                    // arrives meanwhile is dropped by the check above.
                    isConnecting = true
                    
                    // 添加设备模式：连接设备并测试 DIS 读取
                    showLoadingDialog(R.string.mine_device_label_connecting, false)
                    
                    // 停止扫描
                    viewModel.stopScan()
                    
                    // 开始连接并测试
                    connectAndTestDevice(dev.address, dev.name, dev.deviceType)
                } else {
                    // 选择设备模式：直接返回设备信息
                    val intent = Intent()
                    // The tapped row is converted with convertToSmartDevice and returned under
                    // "EXTRA_DEVICE" with RESULT_OK.
                    intent.putExtra("EXTRA_DEVICE", (adapter.data[i] as BleDescriptionDevice).convertToSmartDevice())
                    setResult(Activity.RESULT_OK, intent)
                    viewModel.stopScan()
                    finish()
                }
            }
        }
    }

    /**
     * 连接设备并测试 DIS 读取
     * 流程：刷新状态 → 连接 → 发现服务 → 读取 DIS → 判断跳转
     */
    private fun connectAndTestDevice(address: String?, name: String?, deviceType: Int) {
        Log.d("SearchDeviceActivity", "---------- connectAndTestDevice START ----------")
        Log.d("SearchDeviceActivity", "参数: address=$address, name=$name, deviceType=$deviceType")
        
        // 为每个设备创建独立的 ViewModel（使用唯一的 scope）
        val deviceScope = "XossFGDeviceScope$address"
        Log.d("SearchDeviceActivity", "创建 ViewModel, scope=$deviceScope")
        
        tempDeviceViewModel = createViewModelFromScope(deviceScope, im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel::class.java)
        Log.d("SearchDeviceActivity", "ViewModel 创建${if (tempDeviceViewModel != null) "成功" else "失败"}")
        
        // 1. 初始化设备
        tempDeviceViewModel?.let { deviceViewModel ->
            Log.d("SearchDeviceActivity", "开始初始化设备...")
            // A null address or name is passed on as an empty string.
            deviceViewModel.init(address.orEmpty(), name.orEmpty(), deviceType)
            Log.d("SearchDeviceActivity", "设备初始化完成")
            
            // 2. 观察 DIS 内容读取结果
            // 先移除旧的观察者，避免重复观察导致多次跳转
            Log.d("SearchDeviceActivity", "移除旧观察者并设置新的 readDisStateLiveData 监听器")
            // Removes every observer this activity has on that LiveData. Without it, a view model
            // reused for the same scope would also run a handler left over from an earlier
            // attempt.
            deviceViewModel.readDisStateLiveData.removeObservers(this)
            // The observer is tied to this activity's lifecycle, so results are delivered only
            // while the activity is at least started.
            deviceViewModel.readDisStateLiveData.observe(this) { success ->
                Log.d("SearchDeviceActivity", "========== readDisStateLiveData 回调 ==========")
                Log.d("SearchDeviceActivity", "DIS 读取结果: success=$success, isNavigating=$isNavigating")
                
                // 防止重复跳转
                if (isNavigating) {
                    Log.w("SearchDeviceActivity", "已经在跳转中，忽略这次回调")
                    return@observe
                }
                // The first result wins. isConnecting is cleared here because the attempt is over
                // either way.
                isNavigating = true
                isConnecting = false
                dismissLoadingDialog()
                
                // true leads to XossDeviceHomeActivity with the "IS_FG" generation extra. false
                // leads to the failure screen, which gets only address, type and name.
                if (success) {
                    // DIS 读取成功 → 跳转到 XossDeviceHomeActivity
                    Log.i("SearchDeviceActivity", "✓ DIS 读取成功，准备跳转到 XossDeviceHomeActivity")
                    val intent = Intent(this, XossDeviceHomeActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
                    intent.putExtra("EXTRA_DEVICE_NAME", name)
                    intent.putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG")
                    
                    Log.d("SearchDeviceActivity", "跳转参数: address=$address, type=$deviceType, name=$name")
                    startActivity(intent)
                    Log.d("SearchDeviceActivity", "XossDeviceHomeActivity 已启动，关闭当前页面")
                    finish()
                } else {
                    // DIS 读取失败 → 跳转到 XossDeviceConnectFailedActivity
                    Log.e("SearchDeviceActivity", "✗ DIS 读取失败，准备跳转到 XossDeviceConnectFailedActivity")
                    val intent = Intent(this, XossDeviceConnectFailedActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
                    intent.putExtra("EXTRA_DEVICE_NAME", name)
                    
                    Log.d("SearchDeviceActivity", "跳转参数: address=$address, type=$deviceType, name=$name")
                    startActivity(intent)
                    Log.d("SearchDeviceActivity", "XossDeviceConnectFailedActivity 已启动，关闭当前页面")
                    finish()
                }
            }
            
            // 3. 刷新状态
            // 4. 开始连接设备
            // 5. 服务发现完成后调用 autoInitDevice
            // 使用标志位确保 autoInitDevice 只被调用一次
            var autoInitCalled = false
            
            Log.d("SearchDeviceActivity", "调用 refreshDeviceStateAndConnect 开始连接...")
            // This callback does not navigate on success. A successful connect waits for service
            // discovery, then autoInitDevice, then the readDisStateLiveData observer.
            deviceViewModel.refreshDeviceStateAndConnect(object : im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel.ConnectCallBack {
                override fun onConnectResult(connected: Boolean) {
                    Log.i("SearchDeviceActivity", ">>> 回调: onConnectResult - result=$connected")
                    if (connected) {
                        Log.i("SearchDeviceActivity", "✓ 连接成功，等待服务发现完成后再触发 autoInitDevice")
                    } else {
                        Log.e("SearchDeviceActivity", "✗ 连接失败")
                        
                        // 防止重复跳转
                        if (isNavigating) {
                            Log.w("SearchDeviceActivity", "已经在跳转中，忽略连接失败处理")
                            return
                        }
                        isNavigating = true
                        isConnecting = false
                        dismissLoadingDialog()
                        
                        // 直接跳转到失败界面
                        Log.e("SearchDeviceActivity", "准备跳转到 XossDeviceConnectFailedActivity（连接失败）")
                        val intent = Intent(this@SearchDeviceActivity, XossDeviceConnectFailedActivity::class.java)
                        intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
                        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
                        intent.putExtra("EXTRA_DEVICE_NAME", name)
                        startActivity(intent)
                        Log.d("SearchDeviceActivity", "XossDeviceConnectFailedActivity 已启动（连接失败），关闭当前页面")
                        finish()
                    }
                }
                
                // Only logs. In this code, autoInitDevice is started from onServiceDiscovered
                // alone.
                override fun onDeviceAlreadyConnected() {
                    Log.i("SearchDeviceActivity", ">>> 回调: onDeviceAlreadyConnected - 设备已连接")
                }
                
                override fun onServiceDiscovered() {
                    Log.i("SearchDeviceActivity", ">>> 回调: onServiceDiscovered - 服务发现完成")
                    
                    // 服务发现完成后，立即执行设备初始化检测
                    if (!autoInitCalled) {
                        autoInitCalled = true
                        Log.i("SearchDeviceActivity", "✓ 服务发现完成，触发 autoInitDevice(true)... [第1次]")
                        deviceViewModel.autoInitDevice(true)
                    } else {
                        Log.w("SearchDeviceActivity", "onServiceDiscovered: autoInitDevice 已被调用过，跳过")
                    }
                }
            })
            
            Log.d("SearchDeviceActivity", "---------- connectAndTestDevice END ----------")
        }
    }

    private fun goFirmWareUpdate(device: BleDescriptionDevice) {
        // Type 9 opens a two-item dialog: index 0 calls gotoUpdateSprintFirmware with isXoss
        // false, and index 1 calls it with true. Every other type goes to
        // UpdateDeviceIntroActivity and closes this screen.
        if (adapter.searchDeviceType == 9) {
            //码表3，需要选择一个升级的版本，是国内版还是国际版
            val items = arrayOf<CharSequence?>(
                    getString(R.string.device_sprint_upgrade_version_firmware_version_chinese),
                    getString(R.string.device_sprint_upgrade_version_firmware_version_worldwide))
            // The activity stays open until an item is picked. Closing the dialog without a choice
            // leaves the user on the list.
            BiciAlertDialogBuilder(this)
                    .setTitle(R.string.device_sprint_upgrade_version_firmware_version_choose_desc)
                    .setItems(items, DialogInterface.OnClickListener { di, index ->
                        when (index) {
                            0 -> {
                                gotoUpdateSprintFirmware(device.address, false)
                            }
                            1 -> {
                                gotoUpdateSprintFirmware(device.address, true)
                            }
                        }
                    }).show()
        } else {
            UpdateDeviceIntroActivity.start(context, device.address, device.name)
            finish()
        }
    }

    private fun gotoUpdateSprintFirmware(address: String?, isXoss: Boolean) {
        val intent = Intent(this, SprintFirmwareUpdateActivity::class.java)
        // This path always sets offline mode to true and passes the chosen variant as "is_xoss".
        intent.putExtra("extra_is_offline_mode", true)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
        intent.putExtra("is_xoss", isXoss)
        startActivity(intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Clears the flags and drops this activity's reference to the device view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理临时 ViewModel 并重置状态
        Log.d("SearchDeviceActivity", "onDestroy - 清理临时 ViewModel, isNavigating=$isNavigating")
        tempDeviceViewModel = null
        isNavigating = false
        isConnecting = false
    }

    /**
     * Stops scanning and clears the list on every pause, so each resume rebuilds the list from a
     * fresh scan.
     */
    override fun onPause() {
        super.onPause()
        viewModel.stopScan()
        adapter.clear()
    }

    override fun onResume() {
        super.onResume()
        // Scanning starts only if checkPermission invokes the lambda.
        listViewModel.checkPermission(this) { viewModel.startScan() }
    }



    override fun initView(binding: ActivitySearchDeviceBinding) {
        setupActionBar(true)
        // If the extra is missing, the screen runs in select mode, which returns the device to the
        // caller.
        isAddNew = intent.getBooleanExtra(EXTRA_ADD_NEW, false)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // Defaults to -1 when the extra is missing. This value picks the title and the branch
        // taken in goFirmWareUpdate.
        adapter.searchDeviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", -1)
        setTitle(BindingAdapters.getDeviceNameResource(adapter.searchDeviceType))

        // true shows the searching snackbar and the progress bar. false shows the error snackbar
        // and hides the progress bar.
        viewModel.scanCallBack = {
            if (it) {
                snack(R.string.dialog_searching)
                if (binding != null) {
                    binding.progressBar?.visibility = View.VISIBLE
                }
            } else {
                snack(R.string.bike_place_search_error)
                if (binding != null) {
                    binding.progressBar?.visibility = View.GONE
                }
            }
        }
        // New devices are passed to addDevice and changed ones to updateDevice. Matching devices
        // to existing rows is left to the adapter.
        viewModel.deviceArrivalCallback = {
            adapter.addDevice(it)
        }
        viewModel.deviceUpdateCallback = {
            adapter.updateDevice(it)
        }

    }
}
