/*
 * Shows the home screen for one paired device. It fills the layout from stored device info, sends
 * every user action to a view model scoped to the device address, and collects that view model's
 * flows and live data to update connection state, sync progress, storage, GNSS expiry and firmware
 * status. The address must be set first, through newInstance or the arguments read in onCreate,
 * because the lazy view model key is built from it. An offline state from the view model starts a
 * reconnect through refreshDevice. Results from the settings and storage screens are passed back
 * to the view model as a device removal or a workout re-sync.
 */
package im.xingzhe.device.sgdevcie.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.activity.web.DataLayoutBridgeActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.activity.web.KeyDataLayoutBridgeActivity
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.FragmentXossDeviceHomeSgActivityBinding
import im.xingzhe.device.fgdevice.device.DeviceStatusTimeoutSheetFragment
import im.xingzhe.device.sgdevcie.lordevio.DeviceLordeVioActivity
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity
import im.xingzhe.device.sgdevcie.storage.XossDeviceSGStorageManageActivity
import im.xingzhe.device.sgdevcie.tool.BluetoothPermissionDialog
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.device.sgdevcie.xpair.XPairLauncher
import im.xingzhe.device.sync.XossDeviceAutoSyncManager
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.util.DeviceEnableHelper
import im.xingzhe.util.GNSSExpiredThresholdUtil
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.bottomsheet.RemoveDeviceBottomSheetDialog
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce

class XossDeviceHomeSGFragment : BaseDBFragment<FragmentXossDeviceHomeSgActivityBinding>
(R.layout.fragment_xoss_device_home_sg_activity) {

    /**
     * Created in onCreate and registered as a lifecycle observer there. Reading it before onCreate
     * throws UninitializedPropertyAccessException. Only the add-new menu item uses it.
     */
    lateinit var xPairLauncher: XPairLauncher
    /**
     * Replaced by setUpDeviceInfo and again by the arguments in onCreate, where a missing key
     * gives 17. The value is compared with 28 to choose the manual page and whether the reset menu
     * item is shown.
     */
    var deviceType: Int = 28

    /**
     * Builds the view model's scope key and the auto-sync preference key, and is passed as an
     * extra to every device screen this fragment opens.
     */
    var deviceAddress: String = ""
    var deviceName: String = ""

    // 设置启动器
    private val startSettingActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // Only a RESULT_OK result whose RESET_DEVICE_FLAG extra is true removes the device
                // and leaves the screen. Other results and a missing flag change nothing.
                if (data?.getBooleanExtra("RESET_DEVICE_FLAG", false) == true) {
                    // 设备已重置，删除设备
                    xossSGDeviceViewModel.removeDevice(false)
                    activity?.onBackPressed() // 返回设备列表
                }
            }
        }

    // 存储管理启动器
    private val startStorageActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // The extra is expected to be a serializable list, and each element is copied into
                // a typed Workout list. A non-list value or a non-Workout element throws
                // ClassCastException. That exception is caught and printed, so no partial list is
                // synced.
                data?.getSerializableExtra("RESULT_RE_SYNC")
                    ?.let {
                        try {
                            val ls = ArrayList<Workout>((it as ArrayList<*>).size)
                            for (item in it) {
                                ls.add(item as Workout)
                            }
                            // The first argument is null and the re-sync list goes in the second.
                            xossSGDeviceViewModel.syncWorkoutList(null, ls)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
            }
        }

    /**
     * Fragments that share an address get the same view model from the same scope. The key is
     * fixed on first access, so a later change to deviceAddress does not move this fragment to
     * another view model.
     */
    val xossSGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossSGDeviceScope${deviceAddress}",
            XossSGDeviceViewModel::class.java
        )
    }

    internal var hasInitialized = false

    companion object {
        private const val DEVICE_STATUS_TIMEOUT_SHEET_TAG = "device_status_timeout_sheet"
        private const val DEVICE_STATUS_TIMEOUT_HELP_URL =
            "https://support.device-vendor.example/hc/articles/1762159496-app"

        /**
         * Sets the fields directly so they can be used before onCreate, and also stores them in
         * the arguments for a fragment the system rebuilds.
         */
        fun newInstance(
            deviceType: Int,
            deviceAddress: String,
            deviceName: String
        ): XossDeviceHomeSGFragment {
            val xossDeviceHomeSGFragment = XossDeviceHomeSGFragment()
            xossDeviceHomeSGFragment.setUpDeviceInfo(deviceType, deviceAddress, deviceName)
            // Kept in the arguments too, so a fragment the system recreates reads them again in
            // onCreate, which calls init.
            xossDeviceHomeSGFragment.arguments = Bundle().apply {
                putString("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putString("EXTRA_DEVICE_NAME", deviceName)
                putInt("EXTRA_DEVICE_TYPE", deviceType)
            }
            return xossDeviceHomeSGFragment
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. At density 2.625,
     * 10dp gives 26.25 + 0.5 = 26.75, so 26. 12dp gives 31.5 + 0.5 = 32.0, so 32.
     */
    private fun dip2Px(dip: Float): Int {
        val scale: Float = requireContext().resources.displayMetrics.density
        return (dip * scale + 0.5f).toInt()
    }

    private fun showResetDialog() {
        val tv = TextView(context)
        tv.setPadding(dip2Px(12f), dip2Px(10f), dip2Px(12f), dip2Px(10f))
        tv.setText(R.string.st_reset_all_settings)
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.device_sprint_settings_reset_alert)
        builder.setView(tv)
        // Confirming calls resetDevice with 1. A callback value of 1 shows the success and
        // reconnect messages, and any other value shows the failure message. Both paths go through
        // runOnMainThread, so the snacks run on the main thread whatever thread the callback uses.
        builder.setPositiveButton(R.string.confirm) { _: DialogInterface?, _: Int ->
            xossSGDeviceViewModel.resetDevice(1) { type ->
                if (type == 1) {
                    runOnMainThread {
                        snack(R.string.xoss_unit_settings_reset_success, true)
                        // 重置成功后，提示用户重新连接设备
                        snack("Please disconnect and reconnect the device", true)
                    }
                } else {
                    runOnMainThread {
                        snack(R.string.xoss_unit_settings_reset_failed, false)
                    }
                }
            }
        }
        builder.setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> {} }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    /**
     * Does nothing to the layout once the binding is gone. CONNECTED also refreshes the last-sync
     * text, so that text is current each time a connection is reported.
     */
    internal fun refreshCurrentDeviceState(state: DeviceUIState) {
        binding?.deviceUIState = state
        if (state == DeviceUIState.CONNECTED) {
            refreshLastTransTime()
        }
    }

    internal fun refreshDevice() {
        android.util.Log.d("DeviceHomeSG", "开始刷新设备状态和连接...")
        // The block is held until the fragment is resumed. On a successful connect it waits one
        // second, then runs autoInitDevice(true) only when no forced resync is pending and the
        // device is idle, logging any exception. Whichever branch runs, the default plan state is
        // then force-synced unless workout sync is locked.
        lifecycleScope.launchWhenResumed {
            // 先更新UI显示当前设备信息
            binding?.title?.text = xossSGDeviceViewModel.deviceName

            // 执行设备状态刷新和连接
            xossSGDeviceViewModel.refreshDeviceStateAndConnect {
                if (it) {
                    android.util.Log.d("DeviceHomeSG", "设备状态刷新完成，连接成功")
                    snack(R.string.st_connect_sucess, true)
                    // 连接成功后，检查设备状态，如果需要自动同步则执行
                    lifecycleScope.launch {
                        delay(1000) // 等待连接稳定

                        // 检查是否需要强制重新同步（仅在设备忙碌时）
                        if (!xossSGDeviceViewModel.isForceResyncNeeded()) {
                            // 检查设备是否空闲且未在传输中
                            if (xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
                                android.util.Log.d("DeviceHomeSG", "连接成功，设备空闲且未在传输中，执行autoInitDevice...")
                                try {
                                    xossSGDeviceViewModel.autoInitDevice(true)
                                } catch (e: Exception) {
                                    android.util.Log.e("DeviceHomeSG", "自动初始化设备时发生异常", e)
                                }
                            } else {
                                android.util.Log.d("DeviceHomeSG", "连接成功，但设备当前处于传输或忙碌状态，跳过同步")
                            }
                        } else {
                            android.util.Log.d("DeviceHomeSG", "检测到设备忙碌状态下重新进入界面，由autoInitDevice处理强制重新同步")
                        }

                        // 双重检查默认计划状态同步
                        if (!xossSGDeviceViewModel.isWorkoutSyncLocked()) {
                            xossSGDeviceViewModel.forceSyncDefaultPlanState()
                        }
                    }
                } else {
                    android.util.Log.d("DeviceHomeSG", "设备状态刷新完成，连接失败")
                }
            }
        }
    }

    /**
     * 刷新固件信息
     */
    internal fun refreshFirmwareInfo() {
        // Reads the flow's current value instead of the value that triggered the observer. A null
        // detail leaves both views as they are. need_update hides the version text and shows the
        // update entry; otherwise the version text is shown and the entry is hidden.
        lifecycleScope.launch {
            try {
                val firmwareDetail = xossSGDeviceViewModel.firmwareDetailEntityFlow.value
                firmwareDetail?.let {
                    if (it.need_update) {
                        binding?.deviceFirmwareVersion?.visibility = View.GONE
                        binding?.goFirmwareUpdate?.visibility = View.VISIBLE
                    } else {
                        binding?.deviceFirmwareVersion?.visibility = View.VISIBLE
                        binding?.deviceFirmwareVersion?.text =
                            xossSGDeviceViewModel.firmwareVersion
                        binding?.goFirmwareUpdate?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setUpDeviceInfo(deviceType: Int, deviceAddress: String, deviceName: String) {
        this.deviceType = deviceType
        this.deviceAddress = deviceAddress
        this.deviceName = deviceName
    }

    fun updateProgress(progress: Float) {
        // The fraction is dropped, so 42.9 shows as 42.
        binding?.deviceActionHorProgress?.progress = progress.toInt()
    }

    @SuppressLint("StringFormatMatches")
    internal fun refreshGNSSExpiredTime(expireTime: Long) {
        // expireTime is in seconds, because it is multiplied by 1000 before being compared with
        // currentTimeMillis. Values of 1 or less leave the text unchanged. Days come from integer
        // division. With 216,000,000 ms left (2.5 days), 216000000 / 86400000 gives 2. Less than
        // one full day left also gives 0, which takes the red expired branch.
        if (expireTime > 1) {
            val expiresIn: Long = if (expireTime * 1000 - System.currentTimeMillis() < 0) {
                0L
            } else {
                (expireTime * 1000 - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
            }

            if (expiresIn <= 0) {
                binding?.satelliteExpiresIn?.text =
                    getString(R.string.st_expired)

                binding?.satelliteExpiresIn?.apply {
                    text = context.getString(R.string.st_expired)
                    setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.common_red,
                            null
                        )
                    )
                }
            } else {
                binding?.satelliteExpiresIn?.apply {
                    text = getString(R.string.st_expires_in_s, expiresIn)
                    setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.grey_999999,
                            null
                        )
                    )
                }
            }
        }
    }

    internal fun refreshLastTransTime() {
        // A time of 1 or less leaves the last-sync text unchanged. Larger values are turned into a
        // relative interval text by BindingAdapters.
        if (xossSGDeviceViewModel.lastTransmissionTime > 1) {
            binding?.deviceActionSyncContent?.text =
                getString(
                    R.string.last_sync_content,
                    BindingAdapters.getFriendlyTimeInterval(requireContext(), xossSGDeviceViewModel.lastTransmissionTime)
                )
        }
    }

    internal fun refreshStorageMessage(
        remaining: Long,
        total: Long
    ) {
        BindingAdapters.setStorageMemory(binding?.storage, remaining, total)
    }

    /**
     * Under one hour left shows the fixed less-than-an-hour text. Under 1000 hours shows the
     * percentage to one decimal plus rounded hours, so 37.26% and 12.6 h give "37.3" and 13. From
     * 1000 hours up only the percentage is shown. Locale.ROOT keeps '.' as the decimal separator.
     * Any exception is printed and the text is left as it was.
     */
    internal fun refreshStorageRemainingHours(storageInfo: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            if (storageInfo.remainingHours < 1) {
                binding?.storage?.text = getString(R.string.st_remain_one_hour_less)
            } else {
                android.util.Log.d("remain", "info.remainingPercentage = ${storageInfo.remainingPercentage}")
                android.util.Log.d("remain", "info.remainingKB = ${storageInfo.remainingKB}")
                android.util.Log.d("remain", "info.totalKB = ${storageInfo.totalKB}")
                if (storageInfo.remainingHours < 1000) {
                    binding?.storage?.text = getString(
                        R.string.st_remain_storage_hours,
                        String.format(Locale.ROOT, "%.1f", storageInfo.remainingPercentage),
                        storageInfo.remainingHours.roundToLong()
                    )
                } else {
                    binding?.storage?.text = getString(
                        R.string.st_remain_storage_percentage,
                        String.format(Locale.ROOT, "%.1f", storageInfo.remainingPercentage)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 延迟后按连接与初始化状态查询设备状态
    fun autoInitDevice() {
        // Runs in xossCoroutineScope, not lifecycleScope, so the 800 ms wait and the status query
        // are not cancelled with this fragment. It does nothing while the view model's own
        // auto-init runs, while the device is disconnected, or while the device is busy. A
        // connected idle device that is not yet initialised gets a status query whose result goes
        // to autoInitDeviceStep. An initialised one gets only the query.
        android.util.Log.d("DeviceHomeSG", "Fragment.autoInitDevice() 被调用，检查是否需要刷新状态")

        xossCoroutineScope.launch {
            delay(800)

            // 检查ViewModel是否正在执行自动初始化，避免冲突
            if (xossSGDeviceViewModel.isAutoIniting) {
                android.util.Log.w("DeviceHomeSG", "ViewModel 正在执行 autoInitDevice，跳过状态刷新以避免命令冲突")
                return@launch
            }

            // A missing controller counts as not initialised.
            val isInit = xossSGDeviceViewModel.xossDeviceController?.isInit == true
            val isConnected = xossSGDeviceViewModel.isConnected
            val uiState = xossSGDeviceViewModel.deviceUIStateStateFlow.value

            android.util.Log.d("DeviceHomeSG", "检查条件: isInit=$isInit, isConnected=$isConnected, state=$uiState")

            // 只有在连接且设备空闲时才执行状态刷新
            if (isConnected) {
                if (xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
                    if (!isInit) {
                        // 未初始化，需要查询当前状态
                        android.util.Log.d("DeviceHomeSG", "设备已连接但未初始化，查询设备当前状态")
                        xossSGDeviceViewModel.getDeviceStatus({ status ->
                            android.util.Log.d("DeviceHomeSG", "getDeviceStatus 回调: status=$status")
                            xossCoroutineScope.launch {
                                autoInitDeviceStep(this@XossDeviceHomeSGFragment, status)
                            }
                        })
                    } else {
                        // 已初始化，静默刷新状态
                        android.util.Log.d("DeviceHomeSG", "设备已连接且已初始化，静默刷新设备状态")
                        xossSGDeviceViewModel.getDeviceStatus({ status ->
                            android.util.Log.d("DeviceHomeSG", "getDeviceStatus 回调: status=$status")
                        })
                    }
                } else {
                    android.util.Log.d("DeviceHomeSG", "设备当前处于传输或忙碌状态($uiState)，跳过状态查询")
                }
            } else {
                android.util.Log.d("DeviceHomeSG", "设备未连接，跳过")
            }
        }
    }

    /**
     * grantedCallBack runs only when the permission check returns true. On SDK versions from M up
     * to but not including S, it also needs location permission, GPS switched on and Bluetooth
     * enabled, which is requested with code 11. A failed step ends the call without the callback.
     */
    fun checkBluetoothPermission(grantedCallBack: () -> Unit = { }) {
        if (checkAndRequestPermissionsWithRationale(
                PermissionHelper.getBluetoothPermissions(),
                object : IPermissionInspector.PermissionRationaleCallback {
                    // When a rationale is needed, BluetoothPermissionDialog is shown with the
                    // confirm callback wrapped in PermissionRationaleChoiceHandler.
                    override fun onRequestRationale(callback: IPermissionInspector.PermissionRationaleConfirmCallback) {
                        BluetoothPermissionDialog.show(
                            parentFragmentManager,
                            PermissionRationaleChoiceHandler(callback)
                        )
                    }

                    override fun onUnShowRationale() {

                    }
                })
        ) {
            // 非 Android 12
            if (!DeviceEnableHelper.isSdkVersionAboveS()
                && DeviceEnableHelper.isSdkVersionAboveM()
            ) {
                if (DeviceEnableHelper.checkGPSPermission(activity)) {
                    if (DeviceEnableHelper.checkGpsEnabled(activity)) {
                        if (DeviceEnableHelper.checkBluetoothEnable(
                                activity,
                                11
                            )
                        ) {
                            grantedCallBack()
                        }
                    }
                }
            } else {
                grantedCallBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the host activity's result registry, and !! throws if no activity is attached.
        // Adding the launcher as an observer ties it to this fragment's lifecycle.
        xPairLauncher = XPairLauncher(requireContext(), activity?.activityResultRegistry!!)
        lifecycle.addObserver(xPairLauncher)

        // The fields are assigned before init is called, so the first access to the lazy view
        // model already sees the address from the arguments.
        arguments?.let { args ->
            deviceAddress = args.getString("EXTRA_DEVICE_ADDRESS", null)
            deviceName = args.getString("EXTRA_DEVICE_NAME", null)
            deviceType = args.getInt("EXTRA_DEVICE_TYPE", 17)
            xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)
        }

        // 同步进度
        lifecycleScope.launchWhenResumed {
            // Each launchWhenResumed collector is suspended while the fragment is not resumed and
            // continues when it resumes.
            xossSGDeviceViewModel.progressStateFlow.collect(ProgressFlowCollector(this@XossDeviceHomeSGFragment))
        }

        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.workoutSyncIndexStateFlow.collect(WorkoutIndicatorCollector(this@XossDeviceHomeSGFragment))
        }

        lifecycleScope.launchWhenResumed {
            // debounce(300) handles only the last state of a burst. For OFFLINE followed by
            // CONNECTED 100 ms later, only CONNECTED is applied. Both offline states start a
            // reconnect through refreshDevice.
            xossSGDeviceViewModel.deviceUIStateStateFlow.debounce(300).collect {
                refreshCurrentDeviceState(it)
                when (it) {
                    DeviceUIState.OFFLINE, DeviceUIState.OFFLINE_CONNECTION_LOST -> {
                        // 当设备离线时，进行连接
                        refreshDevice()
                        android.util.Log.d("DeviceHomeSG", "设备离线，自动重新连接")
                    }
                    DeviceUIState.CONNECTED -> {
                    }
                    else -> Unit
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.storageInfoFlow.collect(StorageInfoCollector(this@XossDeviceHomeSGFragment))
        }

        // Only false is acted on. Outside auto-init it clears readDisState, closes the loading
        // dialog and shows a busy message after 300 ms. The message is the not-allowed text when
        // launchDataLayer was set, and that flag is cleared after one use. During auto-init it
        // clears readDisState and isAutoIniting and shows the busy-sync message at once.
        xossSGDeviceViewModel.readDisStateLiveData.observe(this@XossDeviceHomeSGFragment) {
            // true only reports the device information read; false is the busy event.
            if (it) return@observe
            xossCoroutineScope.launch(Dispatchers.Main) { // 确保在主线程执行
                if (!xossSGDeviceViewModel.isAutoIniting) {
                    xossSGDeviceViewModel.readDisState = 0
                    dismissLoadingDialog()
                    if (xossSGDeviceViewModel.launchDataLayer) {
                        xossSGDeviceViewModel.launchDataLayer = false
                        lifecycleScope.launch {
                            delay(300)
                            snack(R.string.st_not_allow_for_busy_status, false)
                        }
                    } else {
                        lifecycleScope.launch {
                            delay(300)
                            snack(R.string.st_busy_status, false)
                        }
                    }
                } else {
                    // 重新同步时忙碌状态
                    xossSGDeviceViewModel.readDisState = 0
                    xossSGDeviceViewModel.isAutoIniting = false
                    snack("设备当前处于忙碌状态，请稍后再同步", false)
                }
            }
        }

        // 观察设备状态超时事件
        xossSGDeviceViewModel.deviceStatusTimeoutEvent.observe(this@XossDeviceHomeSGFragment) {
            // Looking up the tag first keeps a repeated timeout event from stacking a second sheet
            // over one that is already shown.
            if (childFragmentManager.findFragmentByTag(DEVICE_STATUS_TIMEOUT_SHEET_TAG) == null) {
                DeviceStatusTimeoutSheetFragment.newInstance(DEVICE_STATUS_TIMEOUT_HELP_URL)
                    .show(childFragmentManager, DEVICE_STATUS_TIMEOUT_SHEET_TAG)
            }
        }

        // 观察初始化失败事件
        xossSGDeviceViewModel.initFailedEvent.observe(this@XossDeviceHomeSGFragment) {
            // Retry closes the dialog and starts the manual auto-init after 500 ms. Close only
            // dismisses it.
            xossCoroutineScope.launch(Dispatchers.Main) {
                // 显示提示对话框，说明已退出自动同步
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.sudokuorienteering_not_full_sync_title)
                    .setMessage(R.string.st_send_command_failed_retry_later)
                    .setPositiveButton(R.string.st_retry) { dialog, _ ->
                        dialog.dismiss()
                        lifecycleScope.launch {
                            delay(500)
                            // 手动触发初始化流程
                            xossSGDeviceViewModel.autoInitDeviceManual()
                        }
                    }
                    .setNegativeButton(R.string.close) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }

        // 观察GNSS卫星到期时间
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.gnssExpiredTime.collect(GnssExpiredTimeCollector(this@XossDeviceHomeSGFragment))
        }

        // 观察固件详情实体变化
        xossSGDeviceViewModel.firmwareDetailEntityFlow.observe(this@XossDeviceHomeSGFragment) {
            refreshFirmwareInfo()
        }

        lifecycleScope.launchWhenResumed {
            // Starts only after the first resume. It then runs refreshDeviceOnResume each time the
            // view reaches RESUMED, and the run is cancelled when the view drops below that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                android.util.Log.d("DeviceHomeSG", "repeatOnLifecycle(RESUMED) 触发")
                refreshDeviceOnResume(this@XossDeviceHomeSGFragment)
            }
        }

        lifecycleScope.launchWhenResumed {
            // The observer is registered from a launchWhenResumed block, so removal results are
            // observed only after the first resume. Success restarts the auto-connector, shows a
            // toast and leaves the screen.
            xossSGDeviceViewModel.removeDeviceStateLiveEvent.observe(this@XossDeviceHomeSGFragment) {
                if (it) {
                    DeviceContext.startAndRefreshAutoConnector()
                    toast(R.string.st_remove_success)
                    activity?.onBackPressed()
                } else {
                    toast(R.string.st_remove_failed)
                }
            }
        }

        // 在 ViewModel 中统一处理 Tips -->>
        xossSGDeviceViewModel.tipsMutableLiveData.observe(this@XossDeviceHomeSGFragment) {
            snack(it.msg, it.isSuccess)
        }
        // 在 ViewModel 中统一处理 Tips <<--

        xossSGDeviceViewModel.actionLiveData.observe(this@XossDeviceHomeSGFragment) {
            // Each action from the view model is handled by a LoadingActionHandler bound to this
            // fragment.
            ContextAction.handle(it.action, LoadingActionHandler(this@XossDeviceHomeSGFragment))
        }
    }

    /**
     * Model and firmware come from the stored DeviceInfo for the address and are null when none is
     * found. The screen starts as OFFLINE. No connection is made here, because the RESUMED repeat
     * in onCreate triggers the refresh.
     */
    override fun initView(binding: FragmentXossDeviceHomeSgActivityBinding) {
        android.util.Log.d("DeviceHomeSG", "开始初始化View: address=$deviceAddress, name=$deviceName, type=$deviceType")

        // 不在这里重新连接，而是在lifecycleScope中进行
        val device = DeviceInfo.getDeviceInfoToAddress(deviceAddress)
        binding.deviceType = deviceType
        binding.deviceName = deviceName
        binding.deviceModel = device?.model
        binding.firmwareVersion = device?.firmwareVersion
        binding.deviceUIState = DeviceUIState.OFFLINE

        android.util.Log.d("DeviceHomeSG", "ViewModel初始化状态: ${xossSGDeviceViewModel.isConnected}")
        android.util.Log.d("DeviceHomeSG", "ViewModel已初始化，跳过重复初始化")

        // Each callback below turns a layout action into a view model call or a screen launch with
        // this device's extras.
        binding.actionHandler = object : DeviceHomeSGActionHandler {
            // GNSS手动同步是否被用户取消
            private var isGnssSyncCanceledByUser = false

            override fun onGoFirmware() {
                // Ignored while disconnected. Opening the update screen also stops the view
                // model's init-all sync.
                if (xossSGDeviceViewModel.isConnected) {
                    UpdateDeviceIntroActivity.start(requireContext(), deviceAddress, deviceName)
                    // 进入设备固件更新界面, 结束自动同步位置
                    xossSGDeviceViewModel.setInitAll(initAll = false)
                }
            }

            override fun onGoDfuFirmware() {
                // Nothing opens when no DFU device was found. The pair's two values take the
                // address and name positions.
                xossSGDeviceViewModel.getDfuDeviceFound()?.let { pair ->
                    UpdateDeviceIntroActivity.start(
                        requireContext(),
                        pair.first,
                        pair.second
                    )
                }
            }

            override fun onGoDataLayer() = DataLayoutBridgeActivity.launch(
                requireContext(),
                deviceType,
                this@XossDeviceHomeSGFragment.xossSGDeviceViewModel.deviceModel,
                deviceAddress,
                deviceName
            )

            override fun onGoXKeyLayout() = KeyDataLayoutBridgeActivity.launch(
                requireContext(),
                deviceType,
                this@XossDeviceHomeSGFragment.xossSGDeviceViewModel.deviceModel,
                deviceAddress,
                deviceName
            )

            override fun onGoManualBook() {
                // For type 28 the upper-cased model picks the page. A1 and A3 open the same page
                // as other device types, A2 opens its own page, and any other model opens nothing.
                if (deviceType == 28) {
                    val device = xossSGDeviceViewModel
                        .deviceModel.uppercase(Locale.ROOT)
                    when (device) {
                        XossModelUtil.XossNAVSerial.A1.model -> {
                            activity?.let {
                                GenericJSActivity.launch(
                                    it, "https://www.app-vendor.example/document/521"
                                )
                            }
                        }

                        XossModelUtil.XossNAVSerial.A2.model -> {
                            activity?.let {
                                GenericJSActivity.launch(
                                    it, "https://www.app-vendor.example/document/558"
                                )
                            }
                        }

                        XossModelUtil.XossNAVSerial.A3.model -> {
                            activity?.let {
                                GenericJSActivity.launch(
                                    it, "https://www.app-vendor.example/document/521"
                                )
                            }
                        }
                    }
                } else {
                    activity?.let {
                        GenericJSActivity.launch(
                            it, "https://www.app-vendor.example/document/521"
                        )
                    }
                }
            }

            override fun onGoLordeVio() {
                // Passes the model from the view model in addition to address, type and name.
                startActivity(Intent(activity, DeviceLordeVioActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                    putExtra("EXTRA_DEVICE_TYPE", deviceType)
                    putExtra("EXTRA_DEVICE_MODEL", xossSGDeviceViewModel.deviceModel)
                    putExtra("EXTRA_DEVICE_NAME", deviceName)
                })
            }

            override fun onGoSupport() {
                activity?.let {
                    GenericJSActivity.launch(it, "https://support.device-vendor.example/hc/zh_CN")
                }
            }

            override fun onGoSettings() {
                // Opened through the result launcher so a reset reported by the settings screen
                // removes the device.
                startSettingActivityLauncher.launch(
                    Intent(activity, XossDeviceSGSettingEntryActivity::class.java).apply {
                        putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                        putExtra("EXTRA_DEVICE_TYPE", deviceType)
                        putExtra("EXTRA_DEVICE_NAME", deviceName)
                    })
            }

            override fun onGoStorage() {
                // Opened through the result launcher so a workout list returned by the storage
                // screen is re-synced.
                startStorageActivityLauncher.launch(
                    Intent(activity, XossDeviceSGStorageManageActivity::class.java).apply {
                        putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                        putExtra("EXTRA_DEVICE_TYPE", deviceType)
                        putExtra("EXTRA_DEVICE_NAME", deviceName)
                    })
            }

            override fun openNavigationPanel() {
                activity?.onBackPressed()
            }

            override fun syncGNSSDataManually() {
                // Only a CONNECTED state starts a manual sync, and any other state does nothing
                // and shows nothing. Success shows the up-to-date snack even when the file was
                // already current.
                if(xossSGDeviceViewModel.deviceUIStateStateFlow.value == DeviceUIState.CONNECTED) {
                    xossSGDeviceViewModel.syncSatelliteGNSSDate(
                        this@XossDeviceHomeSGFragment.requireContext(),
                        GNSSExpiredThresholdUtil.SyncMode.MANUAL
                    ) {
                        if (it) {
                            // 手动点击GNSS更新成功，如果是最新版本也要显示Snack
                            snack(R.string.gnss_file_is_up_to_date, true)
                        } else {
                            if (!isGnssSyncCanceledByUser) {
                                snack(R.string.gnss_file_update_failed, true)
                            }
                        }
                        isGnssSyncCanceledByUser = false
                    }
                }
            }

            override fun cancelGNSSSync() {
                isGnssSyncCanceledByUser = true
                xossSGDeviceViewModel.cancelGNSSSync()
            }

            override fun connect() {
                // The reconnect runs only after every Bluetooth precondition in
                // checkBluetoothPermission passes.
                checkBluetoothPermission {
                    refreshDevice()
                }
            }

            override fun disconnect() {

            }

            override fun goConnectStrava() {

            }

            override fun showOptionMenu() {
                // The menu is anchored to the option image and placed below it.
                val popupMenu = PopupMenu(
                    requireContext(),
                    binding.imgOption,
                    Gravity.BOTTOM
                )
                popupMenu.inflate(R.menu.menu_device_home_sg)
                // The reset item is shown only when deviceType is 28.
                val menu = popupMenu.menu.findItem(R.id.menu_item_reset)
                if (deviceType == 28) {
                    menu.isVisible = true;
                } else {
                    menu.isVisible = false;
                }
                popupMenu.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.menu_item_auto_sync -> {
                            checkBluetoothPermission {
                                try {
                                    // An exception from the manual auto-sync is printed and shown
                                    // in a long toast.
                                    xossSGDeviceViewModel.autoInitDevice(true)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Toast.makeText(requireContext(), "设备同步失败: ${e.message}", Toast.LENGTH_LONG).show()
                                }
                            }
                        }

                        R.id.menu_item_remove -> {
                            // The removal result comes back through removeDeviceStateLiveEvent,
                            // which is observed in onCreate.
                            RemoveDeviceBottomSheetDialog.show(
                                parentFragmentManager,
                                RemoveDeviceConfirmHandler(this@XossDeviceHomeSGFragment)
                            )
                        }

                        R.id.menu_item_add_new -> {
                            xPairLauncher.launchForNav()
                        }

                        R.id.menu_import_log -> {
                            startActivity(Intent(activity, ReportDeviceLogActivity::class.java).apply {
                                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                                putExtra("EXTRA_DEVICE_TYPE", deviceType)
                                putExtra("EXTRA_DEVICE_NAME", deviceName)
                            })
                        }
                        R.id.menu_item_reset -> {
                            showResetDialog()
                        }
                    }
                    // Returns true for every item, including ids not listed, so each click counts
                    // as handled.
                    true
                }

                popupMenu.show()
            }
        }

        // Only state 3 acts. It shows a cancelable loading dialog and sends request 2. When that
        // call finishes, the control is set back to state 0 and the dialog is closed.
        binding.controlDragStop.setStateChangedCallback { state ->
            if (state == 3) {
                showLoadingDialog(R.string.loading, true)
                xossSGDeviceViewModel.requestDeviceRecordState(2) {
                    binding.controlDragStop.setState(0, true)
                    dismissLoadingDialog()
                }
            }
        }

        // Refresh is refused while the device is busy or transmitting, and the spinner is stopped
        // at once. Otherwise it updates the last-sync text and queries the status, and the spinner
        // stops only when that query finishes.
        binding.swipeRefresh.setOnRefreshListener {
            // 检查设备是否正在传输中，如果是则锁定刷新
            if (!xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
                binding.swipeRefresh.isRefreshing = false
                snack("设备正在同步，请稍后再试", false)
                return@setOnRefreshListener
            }

            refreshLastTransTime()
            // 下拉刷新时重新检查设备状态
            xossSGDeviceViewModel.getDeviceStatus(onFinished = {
                binding.swipeRefresh.isRefreshing = false
                // 手动下拉刷新不自动触发同步
            })
        }
        // Set before the listener is attached, so restoring the saved value does not save it again
        // or start a sync.
        binding.autoSyncSwitch.isChecked =
            AppPreferences.getInstance().isThisDeviceAutoSync(deviceAddress,
                true)
        // The choice is saved for this address. Turning it on starts auto-init once the Bluetooth
        // checks pass. Turning it either way refreshes the auto-sync timer task for this device.
        binding.autoSyncSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.getInstance().setThisDeviceAutoSync(deviceAddress, isChecked)
            if (isChecked) {
                // 切换自动同步开关时处理权限检查
                checkBluetoothPermission {
                    try {
                        xossSGDeviceViewModel.autoInitDevice(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(requireContext(), "设备同步失败: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }
            XossDeviceAutoSyncManager.getInstance()
                .refreshTimerTask(deviceAddress, deviceName, deviceType)
        }

        // 注意：设备状态刷新和连接在 repeatOnLifecycle 中会自动调用
        android.util.Log.d("DeviceHomeSG", "设备信息: address=$deviceAddress, name=$deviceName, type=$deviceType")

        android.util.Log.d("DeviceHomeSG", "initView完成，等待repeatOnLifecycle触发refreshDevice")
    }
}
