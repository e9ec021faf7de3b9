/*
 * Runs the home screen for one device. onCreate reads the device address, name and type from the
 * arguments and initializes a view model scoped to that address. It then turns the view model's
 * flows and live data into UI updates, snackbars and navigation. initView binds the layout and
 * installs the action handler that sends each tap to another screen or to a view-model command; it
 * also sets up pull-to-refresh, the drag-stop control and the auto-sync switch. Connecting starts
 * from the RESUMED state collector rather than from initView: OFFLINE leads to refreshDevice and
 * CONNECTED leads to autoInitDevice. Fields such as isNavProAdPending, isAutoSyncCheckedByUser and
 * deviceInfoGeneration carry state between observers and callbacks that run at different times.
 */
package im.xingzhe.device.fgdevice.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.SpringPagingWatchfaceActivity
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateActivity
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateWarningActivity
import im.xingzhe.activity.bluetooth.SprintMapActivity
import im.xingzhe.activity.bluetooth.SprintMapSyncActivity
import im.xingzhe.activity.bluetooth.SprintWatchfaceSettingsActivity
import im.xingzhe.activity.bluetooth.XossFirmwareUpdateActivity
import im.xingzhe.activity.web.DataLayoutBridgeActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.activity.web.KeyDataLayoutBridgeActivity
import im.xingzhe.common.config.NavProPromotionConfig
import im.xingzhe.databinding.FragmentXossDeviceHomeFgActivityBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.fgdevice.promotion.GSeriesNavProAdManager
import im.xingzhe.device.fgdevice.lordevio.FGDeviceLordeVioActivity
import im.xingzhe.device.fgdevice.setting.XossDeviceFGSettingEntryActivity
import im.xingzhe.device.fgdevice.storage.XossDeviceFGStorageManageActivity
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.device.search.SearchDeviceActivity
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity
import im.xingzhe.device.sgdevcie.tool.BluetoothPermissionDialog
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.device.sync.XossDeviceAutoSyncManager
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.devices.sync.SprintSyncStatus
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sprint.entity.SprintSettings
import im.xingzhe.lib.devices.utils.DeviceVersionHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.util.ActivityPromptHelper
import im.xingzhe.util.DeviceEnableHelper
import im.xingzhe.util.GNSSExpiredThresholdUtil
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.bottomsheet.RemoveDeviceBottomSheetDialog
import im.xingzhe.view.BiciAlertDialogBuilder
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The binding is read as nullable throughout, so an update that arrives while no view exists is
 * skipped through binding?. rather than failing. initView is the one place that receives a
 * non-null binding.
 */
class XossDeviceHomeFGFragment : BaseDBFragment<FragmentXossDeviceHomeFgActivityBinding>(R.layout.fragment_xoss_device_home_fg_activity) {

    /**
     * Set from GSeriesNavProAdManager.onAutoSyncCompleted after an auto-sync on type 17. It is
     * cleared only when showNavProAdIfIdle reports that the ad was shown, so each CONNECTED
     * refresh retries the display while it stays true.
     */
    private var isNavProAdPending = false
    /**
     * Defaults to 17, the same fallback onCreate uses when the arguments carry no type. Many
     * branches below switch on this value, including the manual, support, firmware and satellite
     * decisions.
     */
    var deviceType: Int = 17
    /**
     * Part of the scope key of both lazy view models, so it has to hold its final value before
     * either one is first read. newInstance sets it through setUpDeviceInfo, and onCreate sets it
     * from the arguments before calling init.
     */
    var deviceAddress: String = ""
    var deviceName: String = ""
    /**
     * Set to true by onGoDataLayer for type 9. The settingLiveData observer in onCreate reads it
     * to decide whether a settings reply opens a watchface screen.
     */
    var isGoDataLayout: Boolean = false
    /**
     * Guard for the auto-sync switch listener. The autoSyncDoneLiveData observer sets it to false
     * just before changing the switch from code, so the listener skips saving and rescheduling for
     * that one change and sets it back to true.
     */
    var isAutoSyncCheckedByUser = true

    internal var hasInitialized = false

    /**
     * Generation counter for loadCachedDeviceInfo. Each load takes the next value, and
     * markDeviceInfoReceived increments it when live device information arrives, so a cached
     * database result that completes after either of these is dropped.
     */
    internal var deviceInfoGeneration = 0L

    /**
     * The scope name embeds deviceAddress, and lazy fixes that name at first access. The first
     * read therefore has to happen after the address is set; onCreate satisfies this by assigning
     * the address before calling init.
     */
    val xossFGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossFGDeviceScope${deviceAddress}",
            XossFGDeviceViewModel::class.java
        )
    }

    /**
     * Used only by showResetDialog, which calls init on it right before resetDevice because
     * nothing else in this class initializes it.
     */
    val xossSGDeviceViewModel by lazy {
        createViewModelFromScope(
            "XossSGDeviceScope${deviceAddress}",
            XossSGDeviceViewModel::class.java
        )
    }

    /**
     * Initializes the FG view model from the arguments before any observer is attached, then
     * registers the observers. Collectors started with launchWhenResumed are suspended while the
     * fragment is not resumed. The LiveData observers use the fragment itself as owner rather than
     * the view lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance always puts these three keys into the arguments, so a fragment built
            // through it, or recreated by the system from those arguments, finds them here.
            deviceAddress = it.getString("EXTRA_DEVICE_ADDRESS", null)
            deviceName = it.getString("EXTRA_DEVICE_NAME", null)
            deviceType = it.getInt("EXTRA_DEVICE_TYPE", 17)
            xossFGDeviceViewModel.init(deviceAddress, deviceName, deviceType)
        }

        // Fires when the device connected but initialization failed. The screen stays on the
        // device home, and only a snackbar asking the user to reopen Bluetooth is posted on the
        // main thread.
        xossFGDeviceViewModel.initFailedEvent.observe(this) {
            xossCoroutineScope.launch(Dispatchers.Main) {
                Log.w("DeviceHomeFG", "设备连接成功,初始化失败,进入设备主页")
                snack(getString(R.string.xoss_need_re_open_bluetooth), false)
            }
        }

        // 监听进度更新
        lifecycleScope.launchWhenResumed {
            // Values are percentages. A value of 100 or more means an export finished, so the bar
            // is reset to 0 and a completion snack is shown. Anything lower is truncated by toInt;
            // for example, 42.7 shows as 42.
            xossFGDeviceViewModel.progressStateFlow.collect {
                Log.d("FGFragment", "progressStateFlow watch -- state == $it")
                binding?.let { safeBinding ->
                    // 导出完成
                    if (it >= 100f) {
                        safeBinding.deviceActionHorProgress.progress = 0
                        snack(R.string.activity_export_local_complete, true)
                    } else {
                        safeBinding.deviceActionHorProgress.progress =
                            it.toInt()
                    }
                }
            }
        }

        // 监听运动骑行导出状态
        lifecycleScope.launchWhenResumed {
            // Switches the last-sync line between an exporting counter and the friendly last-sync
            // time. For example, (3, 10) shows the exporting text with 3 and 10. (0, 0) restores
            // the time, asks for fresh storage info and may run the deferred auto-init.
            xossFGDeviceViewModel.workoutSyncIndexStateFlow.collect {
                binding?.apply {
                    Log.d("FGFragment", "workoutSyncIndexStateFlow watch -- state == $it")
                    // (index, size) of the workout being exported; (0, 0) once the sync is over.
                    if (it.first > 0) {
                        deviceActionSyncContent.text =
                            getString(
                                R.string.last_sync_content,
                                getString(R.string.xoss_st_do_exporting, it.first, it.second)
                            )
                    } else {
                        deviceActionSyncContent.text = getString(
                            R.string.last_sync_content,
                            BindingAdapters.getFriendlyTimeInterval(
                                requireContext(),
                                xossFGDeviceViewModel.lastTransmissionTime
                            )
                        )
                        //刷新底部文件大小
                        xossFGDeviceViewModel.doMocStorageInfo()
                        // isNeedAutoInit defers a configuration refresh until an export is over.
                        // It is consumed only while the fragment is resumed; otherwise the flag
                        // stays set and is checked again on the next (0, 0) emission.
                        if (xossFGDeviceViewModel.isNeedAutoInit) {
                            // 通过当前页面打开设备
                            if (isResumed) {
                                // 同步完成 尝试主动刷新一次配置
                                xossFGDeviceViewModel.autoInitDevice()
                                // Cleared right after the call so that the next finished sync does
                                // not run autoInitDevice again.
                                xossFGDeviceViewModel.isNeedAutoInit = false
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // debounce(300) drops states that are replaced within 300 ms, so a quick run of states
            // updates the binding only once, with the last one. This collector acts only on
            // CONNECTED and DFU. The repeatOnLifecycle collector further down reacts to every
            // state without debounce.
            xossFGDeviceViewModel.deviceUIStateStateFlow.debounce(300).collect {
                Log.d("FGFragment", "DeviceStateFlow watch -- state == $it")
                // A null state is skipped, and the binding keeps its previous state.
                it?.run {
                    binding?.deviceUIState = it
                    when (it) {
                        XossDeviceConstants.DeviceUIState.CONNECTED -> {
                            //更新已同步数据
                            refreshLastTransTime()
                            showNavProAdIfIdle()
                        }

                        XossDeviceConstants.DeviceUIState.DFU -> {
                            refreshCurrentDeviceState(it)
                        }

                        else -> {
                        }
                    }
                }
            }
        }

        // Arrival of device information from the device invalidates any pending cached-info load
        // through markDeviceInfoReceived, so a database result that lands afterwards is discarded.
        // The last-sync line is refreshed only when the device is CONNECTED at that moment.
        xossFGDeviceViewModel.readDisStateLiveData.observe(this) {
            markDeviceInfoReceived()
            xossCoroutineScope.launch(Dispatchers.Main) {
                if (xossFGDeviceViewModel.deviceUIStateStateFlow.value == XossDeviceConstants.DeviceUIState.CONNECTED) {
                    refreshLastTransTime()
                }
            }
        }

        // Handles the end of an auto-sync in three independent steps. First, it queues the ad for
        // type 17 when the config allows it. Second, it shows a first-connect guide when
        // DeviceSettingSupportUtil accepts 19 for this type and model. Third, it brings the switch
        // back in line with the stored preference.
        xossFGDeviceViewModel.autoSyncDoneLiveData.observe(this) {
            if (it && deviceType == 17
                && NavProPromotionConfig.isGSeriesDeviceHomePopupEnabled()
            ) {
                isNavProAdPending = GSeriesNavProAdManager.onAutoSyncCompleted(deviceAddress)
                // Posted with a 500 ms delay. showNavProAdIfIdle re-checks all of its conditions
                // when it runs. If there is no view, root is null and nothing is posted.
                binding?.root?.postDelayed({ showNavProAdIfIdle() }, 500)
            }
            // The guide message is queued through sendMessageDelayed. onMessage in this class does
            // not handle msg_show_guide_fg and returns false for it.
            if (it
                && AppPreferences.getInstance().isThisDeviceFirstConnect(deviceAddress)
                && DeviceSettingSupportUtil.isSupport(deviceType, xossFGDeviceViewModel.deviceModel, 19)
            ) {
                // 延迟一段时间
                sendMessageDelayed(R.id.msg_show_guide_fg, 500)
            }
            // 同步开关状态与存储的设置保持一致
            if (binding?.switchAutoSync?.isChecked != AppPreferences.getInstance()
                    .isThisDeviceAutoSync(deviceAddress, false)
            ) {
                // Lowered before the code changes isChecked, so the listener treats the change as
                // a sync from preferences. The surrounding inequality check makes sure the value
                // really changes, so the listener fires and resets the flag to true.
                isAutoSyncCheckedByUser = false
                binding?.switchAutoSync?.isChecked =
                    AppPreferences.getInstance().isThisDeviceAutoSync(deviceAddress, false)
            }
        }

        // The tag lookup prevents a second timeout sheet from being stacked when the event fires
        // again while one is open. The isAdded check keeps childFragmentManager from being used on
        // a detached fragment.
        xossFGDeviceViewModel.deviceStatusTimeoutEvent.observe(this) {
            if (isAdded && childFragmentManager.findFragmentByTag(DEVICE_STATUS_TIMEOUT_SHEET_TAG) == null) {
                DeviceStatusTimeoutSheetFragment
                    .newInstance(DEVICE_STATUS_TIMEOUT_HELP_URL)
                    .show(childFragmentManager, DEVICE_STATUS_TIMEOUT_SHEET_TAG)
            }
        }

        // Each emission re-reads the flow's current value inside refreshFirmwareInfo rather than
        // using the emitted item.
        xossFGDeviceViewModel.firmwareDetailEntityFlow.observe(this) {
            refreshFirmwareInfo()
        }

        // After a successful removal the host activity is closed, since the device this screen
        // shows no longer exists. A failed removal only shows a toast and leaves the screen open.
        xossFGDeviceViewModel.removeDeviceStateFlow.observe(this) {
            if (it) {
                toast(R.string.st_remove_success)
                activity?.finish()
            } else {
                toast(R.string.st_remove_failed)
            }
        }

        lifecycleScope.launchWhenResumed {
            // Each emitted expiry time is passed to refreshGNSSExpiredTime, which ignores values
            // of 1 or less.
            xossFGDeviceViewModel.gnssExpiredTime.collect {
                refreshGNSSExpiredTime(it)
            }
        }

        lifecycleScope.launchWhenResumed {
            // Storage updates are passed to StorageInfoCollector, which is given this fragment
            // instance. The launchWhenResumed wrapper suspends collection while the fragment is
            // not resumed.
            xossFGDeviceViewModel.storageInfoFlow.collect(StorageInfoCollector(this@XossDeviceHomeFGFragment))
        }

        lifecycleScope.launchWhenResumed {
            // Wrapped in launchWhenResumed so that viewLifecycleOwner is read only once the
            // fragment is resumed, when its view exists. repeatOnLifecycle cancels the inner
            // collection when the view leaves RESUMED and starts a new one on each return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                Log.d("FGFragment", "observe currentLifecycle == RESUMED")
                //bluetooth状态更新, 可直接刷新
                xossFGDeviceViewModel.deviceUIStateStateFlow.collect {

                    when (it) {

                        XossDeviceConstants.DeviceUIState.OFFLINE -> {
                            // return@collect skips only this emission. The collection keeps
                            // running and handles the next state.
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为OFFLINE，开始刷新")
                            // OFFLINE and OFFLINE_CONNECTION_LOST both show the spinner and call
                            // refreshDevice, which asks the view model to reconnect. The spinner
                            // is cleared when a later state, such as CONNECTING, reaches this
                            // collector.
                            binding?.swipeRefresh?.isRefreshing = true
                            refreshDevice()
                        }

                        XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST -> {
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为OFFLINE_CONNECTION_LOST，开始刷新")
                            binding?.swipeRefresh?.isRefreshing = true
                            refreshDevice()
                        }

                        XossDeviceConstants.DeviceUIState.DFU -> {
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为DFU，更新状态")
                            // DFU, CONNECTING and the remaining states stop the spinner and only
                            // update the view through refreshCurrentDeviceState.
                            binding?.swipeRefresh?.isRefreshing = false
                            refreshCurrentDeviceState(it)
                        }

                        XossDeviceConstants.DeviceUIState.CONNECTING -> {
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为CONNECTING，更新状态")
                            binding?.swipeRefresh?.isRefreshing = false
                            refreshCurrentDeviceState(it)
                        }

                        XossDeviceConstants.DeviceUIState.CONNECTED -> {
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为CONNECTED，尝试初始化")
                            binding?.swipeRefresh?.isRefreshing = false
                            // autoInitDevice waits 800 ms and then decides between a status query
                            // and an initialization. refreshCurrentDeviceState runs right away and
                            // does not wait for it.
                            autoInitDevice()
                            refreshCurrentDeviceState(it)
                        }

                        else -> {
                            if (!isAdded) {
                                return@collect
                            }
                            Log.d("DeviceHomeFG", "repeatOnLifecycle: 设备状态变为$it，更新View状态")
                            binding?.swipeRefresh?.isRefreshing = false
                            refreshCurrentDeviceState(it)
                        }
                    }
                }
            }
        }

        // Each tip from the view model is shown as a snack, with success or failure styling taken
        // from the action.
        xossFGDeviceViewModel.tipsMutableLiveData.observe(this) { action ->
            snack(action.msg, action.isSuccess)
        }

        // ContextAction.handle dispatches the action's code to a LoadingActionHandler bound to
        // this fragment.
        xossFGDeviceViewModel.actionLiveData.observe(this) { action: ContextAction ->
            ContextAction.handle(action.action, LoadingActionHandler(this@XossDeviceHomeFGFragment))
        }

        lifecycleScope.launchWhenResumed {
            // This observer is registered the first time the fragment resumes. LiveData then
            // delivers its latest value to the new observer, so a settings reply that arrived
            // earlier is handled at once. The loading dialog is dismissed for every reply.
            xossFGDeviceViewModel.settingLiveData.observe(this@XossDeviceHomeFGFragment) {
                dismissLoadingDialog()
                // Only a reply requested through onGoDataLayer navigates. it.second is cast to
                // SprintSettings?, and a null value does nothing.
                if (isGoDataLayout) {
                    (it.second as SprintSettings?).let { sprintSettings ->
                        sprintSettings?.run {
                            // matches() needs the whole version string to fit V followed by
                            // digits. Exactly V2 opens the paging watchface screen. Any other
                            // number, such as V3, or text that does not fit the pattern, such as
                            // V2.1 or lowercase v2, opens SprintWatchfaceSettingsActivity.
                            val pattern = Pattern.compile("V(\\d+)")
                            val matcher = pattern.matcher(sprintSettings.version)
                            val intent = if (matcher.matches()) {
                                val version = matcher.group(1)
                                if (version.toInt() == 2) {
                                    Intent(
                                        context,
                                        SpringPagingWatchfaceActivity::class.java
                                    )
                                } else {
                                    Intent(
                                        context,
                                        SprintWatchfaceSettingsActivity::class.java
                                    )
                                }
                            } else {
                                Intent(context, SprintWatchfaceSettingsActivity::class.java)
                            }
                            intent.putExtra(
                                "EXTRA_DEVICE_ADDRESS",
                                deviceAddress
                            )
                            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
                            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
                            // The new screen replaces this one, so the host activity is finished
                            // right after starting it. context?.run skips both steps if the
                            // fragment has already been detached.
                            runOnMainThread {
                                context?.run {
                                    startActivity(intent)
                                    activity?.finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by both state collectors. It writes the state to the binding and, on CONNECTED,
     * refreshes the last-sync line and retries the ad. It then re-evaluates the satellite entry,
     * whose visibility depends on the state just written.
     */
    internal fun refreshCurrentDeviceState(state: XossDeviceConstants.DeviceUIState) {
        binding?.deviceUIState = state
        Log.d("FGFragment", "refresh state : new state == $state")
        if (state == XossDeviceConstants.DeviceUIState.CONNECTED) {
            refreshLastTransTime()
            showNavProAdIfIdle()
        }
        updateSatelliteVisibility()
    }

    /**
     * Binds the identity, a starting OFFLINE state and the listeners, and starts loading the
     * cached model and firmware. It does not connect; the RESUMED state collector in onCreate
     * starts refreshDevice.
     */
    override fun initView(binding: FragmentXossDeviceHomeFgActivityBinding) {
        Log.d("DeviceHomeFG", "开始初始化View: address=$deviceAddress, name=$deviceName, type=$deviceType")

        binding.deviceType = deviceType
        binding.deviceName = deviceName
        binding.xossModelUtil = XossModelUtil.getInstance()

        // 加载缓存的设备信息 (model + firmwareVersion)
        loadCachedDeviceInfo(viewLifecycleOwner,
            onInfo = { model, version ->
                binding.deviceModel = model
                binding.firmwareVersion = version
                updateSatelliteVisibility()
            }
        )

        // OFFLINE is the starting value until a state collector writes the real state. With it,
        // updateSatelliteVisibility hides the satellite row, including when the cached-info
        // callback runs first.
        binding.deviceUIState = XossDeviceConstants.DeviceUIState.OFFLINE
        Log.d("DeviceHomeFG", "ViewModel初始化状态: FG=${xossFGDeviceViewModel.isConnected}")

        Log.d("DeviceHomeFG", "ViewModel已初始化，跳过重复初始化")
        // A new handler object is created for each view. Its private cancel flag lives as long as
        // the binding that holds it.
        binding.actionHandler = object : DeviceHomeFGActionHandler {
            // Set when the user cancels a GNSS sync, so that the failure callback that follows
            // does not show an error snack. It is reset after every sync callback.
            private var isGnssSyncCanceledByUser: Boolean = false


            override fun cancelGNSSSync() {
                isGnssSyncCanceledByUser = true
                xossFGDeviceViewModel.cancelGNSSSync()
            }

            override fun disconnect() {

            }

            override fun syncGNSSDataManually() {
                // The sync starts only while CONNECTED; otherwise the tap is ignored. needUpdate
                // set to true shows the up-to-date message, and false shows the failure message
                // unless the user cancelled.
                if (xossFGDeviceViewModel.deviceUIStateStateFlow.value == XossDeviceConstants.DeviceUIState.CONNECTED) {
                    xossFGDeviceViewModel.syncSatelliteGNSSDate(
                        requireContext(),
                        GNSSExpiredThresholdUtil.SyncMode.MANUAL
                    ) { needUpdate ->
                        if (needUpdate) {
                            snack(R.string.gnss_file_is_up_to_date, true)
                        } else if (!isGnssSyncCanceledByUser){
                            snack(R.string.gnss_file_update_failed, true)
                        }
                        isGnssSyncCanceledByUser = false
                    }
                }
            }

            override fun connect() {
                // Reconnects only after checkBluetoothPermission passes all of its checks. If a
                // check fails, refreshDevice is not called for this tap.
                checkBluetoothPermission {
                    refreshDevice()
                }
            }

            override fun onGoDfuFirmware() {
                // A null result means no DFU device was found, and nothing happens. Otherwise the
                // pair is passed on as (address, name). Type 9 first asks the user to pick one of
                // two options: item 0 maps to isXoss false and item 1 to isXoss true.
                xossFGDeviceViewModel.getDfuDeviceFound()?.let {
                    // 跳转到固件Intro，开始升级
                    if (deviceType == 9) {
                        // Sprint
                        BiciAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.device_sprint_upgrade_version_firmware_version_choose_desc)
                            .setItems(
                                arrayOf(
                                    getString(R.string.device_sprint_upgrade_version_firmware_version_chinese),
                                    getString(R.string.device_sprint_upgrade_version_firmware_version_worldwide)
                                )
                            ) { _, which ->
                                when (which) {
                                    0 -> {
                                        gotoUpdateSprintFirmware(it.first, false)
                                    }

                                    1 -> {
                                        gotoUpdateSprintFirmware(it.first, true)
                                    }
                                }
                            }
                            .show()
                    } else {
                        UpdateDeviceIntroActivity.start(
                            requireContext(),
                            it.first,
                            it.second
                        )
                    }
                }
            }

            override fun onGoFirmware() {
                // Ignored unless connected. For type 9, the destination depends on the battery and
                // on how the software version ends. A battery below 5 leads to the warning screen
                // with the low-battery extra. A version ending in 5 opens the updater below v2.9,
                // and ending in 4 uses v2.5 as the threshold; otherwise the up-to-date warning
                // opens. For example, software ending in 4 with firmware v2.3 opens
                // XossFirmwareUpdateActivity.
                if (xossFGDeviceViewModel.isConnected) {
                    if (deviceType == 9) {
                        // Sprint
                        var nextIntent: Intent? = null

                        if (xossFGDeviceViewModel.battery < 5) {
                            nextIntent = Intent(
                                context,
                                SprintFirmwareUpdateWarningActivity::class.java
                            ).apply {
                                putExtra("extra_batter_is_too_lower", true)
                            }
                        } else if (xossFGDeviceViewModel.deviceSoftwareVersion.endsWith("5")) {
                            // Xoss
                            if (DeviceVersionHelper.isFirstLessThanSecond(
                                    xossFGDeviceViewModel.firmwareVersion,
                                    "v2.9"
                                )
                            ) {
                                nextIntent = Intent(
                                    context,
                                    XossFirmwareUpdateActivity::class.java
                                )
                            } else {
                                nextIntent = Intent(
                                    context,
                                    SprintFirmwareUpdateWarningActivity::class.java
                                ).apply {
                                    putExtra("extra_up_to_date", true)
                                }
                            }
                        } else if (xossFGDeviceViewModel.deviceSoftwareVersion.endsWith("4")) {
                            if (DeviceVersionHelper.isFirstLessThanSecond(
                                    xossFGDeviceViewModel.firmwareVersion,
                                    "v2.5"
                                )
                            ) {
                                nextIntent = Intent(
                                    context,
                                    XossFirmwareUpdateActivity::class.java
                                )
                            } else {
                                nextIntent = Intent(
                                    context,
                                    SprintFirmwareUpdateWarningActivity::class.java
                                ).apply {
                                    putExtra("extra_up_to_date", true)
                                }
                            }
                        }
                        // If no branch matched, nextIntent stays null and nothing opens. That
                        // happens when the battery is not low and the software version ends in
                        // neither 4 nor 5.
                        nextIntent?.run {
                            putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                            putExtra(
                                "EXTRA_DEVICE_NAME",
                                context!!.getString(R.string.device_sprint_title)
                            )
                            putExtra(
                                "EXTRA_DEVICE_TYPE",
                                9
                            )
                            putExtra(
                                "EXTRA_DEVICE_INFORMATION",
                                xossFGDeviceViewModel.firmwareVersion
                            )
                            // The is_xoss extra repeats the suffix test above: true only when the
                            // software version ends in 5.
                            if (xossFGDeviceViewModel.deviceSoftwareVersion.endsWith("5")) {
                                putExtra("is_xoss", true)
                            } else {
                                putExtra("is_xoss", false)
                            }
                            putExtra("EXTRA_SOFTWARE_VERSION", xossFGDeviceViewModel.deviceSoftwareVersion)
                            startActivity(this)
                            return
                        }
                    } else {
                        // Types other than 9 go to the generic update intro, and the view model's
                        // init-all flag is then cleared through setInitAll(false).
                        UpdateDeviceIntroActivity.start(
                            requireContext(),
                            deviceAddress,
                            deviceName
                        )
                        xossFGDeviceViewModel.setInitAll(false)
                    }
                }
            }

            override fun onGoXKeyLayout() {
                KeyDataLayoutBridgeActivity.launch(
                    requireContext(),
                    deviceType,
                    xossFGDeviceViewModel.deviceModel,
                    deviceAddress,
                    deviceName
                )
            }

            override fun onGoDataLayer() {
                // Type 9 goes through a settings round trip. The reply to getCommonSetting arrives
                // on settingLiveData, and its observer in onCreate picks the watchface screen.
                // Other types open the bridge activity directly. The progress bar is reset first
                // in both cases.
                resetProgress()
                if (deviceType == 9) {
                    isGoDataLayout = true
                    xossFGDeviceViewModel.getCommonSetting()
                } else {
                    DataLayoutBridgeActivity.launch(
                        requireContext(),
                        deviceType,
                        xossFGDeviceViewModel.deviceModel,
                        deviceAddress,
                        deviceName
                    )
                }
            }

            override fun onGoSettings() {
                goSetting()
            }


            override fun onGoManualBook() {
                // Picks a manual page by device type, then narrows it by model for types 17 and
                // 32. A model without its own case keeps the page chosen for its type; for
                // example, type 32 with N9 keeps the type-32 page, while N15 switches to its own.
                var manualURL = ""
                when (deviceType) {
                    17 -> {
                        manualURL = "https://www.app-vendor.example/document/537"
                        when (xossFGDeviceViewModel.deviceModel) {
                            "N5", "N7" -> {
                                manualURL = "https://www.app-vendor.example/document/546"
                            }

                            "N6", "N8" -> {
                                manualURL = "https://www.app-vendor.example/document/547"

                            }

                            "N11", "N13" -> {
                                manualURL = "https://www.app-vendor.example/document/625"

                            }

                            "N12", "N14" -> {
                                manualURL = "https://www.app-vendor.example/document/626"

                            }
                        }
                    }

                    29 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/541"
                    }

                    39 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/600"
                    }

                    9 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/538"
                    }

                    26 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/542"
                    }

                    27 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/575"
                    }

                    33 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/569"
                    }

                    32 -> {
                        manualURL =
                            "https://www.app-vendor.example/document/568"
                        when (xossFGDeviceViewModel.deviceModel) {
                            "N9" -> {

                            }
                            "N15" -> {
                                manualURL =
                                    "https://www.app-vendor.example/document/601"
                            }
                        }
                    }
                }
                activity?.let { GenericJSActivity.launch(it, manualURL) }
            }

            override fun onGoMap() {
                // SprintSyncStatus decides, per address, whether the map sync screen or the plain
                // map screen opens. Both receive the same three device extras.
                val intent: Intent = when {
                    SprintSyncStatus.isSyncWithSprintMap(deviceAddress) -> {
                        Intent(activity, SprintMapSyncActivity::class.java)
                    }

                    else -> {
                        Intent(activity, SprintMapActivity::class.java)
                    }
                }
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
                intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
                startActivity(intent)
            }

            override fun onGoStorage() {
                goStorage()
            }

            override fun onGoLordeVio() {
                // Resets the progress bar before leaving, as onGoDataLayer also does.
                resetProgress()
                val intent = Intent(activity, FGDeviceLordeVioActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                    putExtra("EXTRA_DEVICE_TYPE", deviceType)
                    putExtra("EXTRA_DEVICE_NAME", deviceName)
                }
                startActivity(intent)
            }

            override fun showOptionMenu() {
                // The reset entry is shown only when isG2Device is true. The click listener
                // returns true for every item, including ones it does not act on.
                val popupMenu =
                    PopupMenu(requireContext(), binding.imgOption, Gravity.BOTTOM)
                popupMenu.inflate(R.menu.menu_device_home_fg)
                val menuItem = popupMenu.menu.findItem(R.id.menu_item_reset)
                if (xossFGDeviceViewModel.isG2Device) {
                    menuItem.isVisible = true
                } else {
                    menuItem.isVisible = false
                }
                popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                    val itemId = item.itemId
                    if (itemId == R.id.menu_item_remove) {
                        // The bottom sheet is shown on parentFragmentManager, with a
                        // RemoveDeviceActionHandler bound to this fragment.
                        RemoveDeviceBottomSheetDialog.show(parentFragmentManager, RemoveDeviceActionHandler(this@XossDeviceHomeFGFragment))
                    } else if (itemId == R.id.menu_item_add_new) {
                        // Adding a new device opens the search screen for the same type with
                        // add_new_device set, then finishes this screen.
                        Intent(activity, SearchDeviceActivity::class.java).run {
                            putExtra("EXTRA_DEVICE_TYPE", deviceType)
                            putExtra("add_new_device", true)
                            startActivity(this)
                        }
                        activity?.finish()
                    } else if (itemId == R.id.menu_item_reset) {
                        showResetDialog()
                    }
                    true
                }
                popupMenu.show()
            }

            override fun onGoSupport() {
                // Type 39 gets its own support category page; every other type gets the general
                // support page.
                if (deviceType == 39) {
                    activity?.let { activity ->
                        GenericJSActivity.launch(
                            activity,
                            "https://support.vendor.example/hc/zh_CN/categories/batch-road-gps"
                        )
                    }
                } else {
                    activity?.let { activity ->
                        GenericJSActivity.launch(
                            activity,
                            "https://support.vendor.example/hc/zh_CN"
                        )
                    }
                }
            }

            override fun openNavigationPanel() {
                activity?.finish()
            }

            override fun goConnectStrava() {
            }
        }
        binding.controlDragStopView.setStateChangedCallback {
            // State 3 from the drag control sends requestDeviceRecordState with 2 while a
            // cancellable loading dialog is shown. The callback puts the control back to state 0
            // and closes the dialog.
            if (it == 3) {
                showLoadingDialog(R.string.loading, true)
                xossFGDeviceViewModel.requestDeviceRecordState(2.toByte()) {
                    binding.controlDragStopView.setState(0, true)
                    dismissLoadingDialog()
                }
            }
        }
        binding.swipeRefresh.setOnRefreshListener {
            // A manual pull queries the status only when the device is free and not in a transfer.
            // Otherwise the spinner stops at once and a busy snack is shown. In the allowed case,
            // the spinner stops in the getDeviceStatus callback.
            if (xossFGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
                // 下拉结束时也更新Last sync时间
                refreshLastTransTime()
                xossFGDeviceViewModel.getDeviceStatus {
                    binding.swipeRefresh.isRefreshing = false
                }
            } else {
                binding.swipeRefresh.isRefreshing = false
                snack("设备正在同步，请稍后再试", false)
            }

        }
        // Set before the listener is attached, so this initial assignment does not run the
        // listener.
        binding.switchAutoSync.isChecked =
            AppPreferences.getInstance().isThisDeviceAutoSync(deviceAddress, false)
        // A change made by the user saves the preference and, when the switch is turned on, starts
        // autoInitDevice(true) after the permission checks. Every such change then reschedules the
        // timer in XossDeviceAutoSyncManager. A change made from code only restores the guard
        // flag.
        binding.switchAutoSync.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isAutoSyncCheckedByUser) {
                AppPreferences.getInstance().setThisDeviceAutoSync(deviceAddress, isChecked)
                if (isChecked) {
                    checkBluetoothPermission {
                        try {
                            xossFGDeviceViewModel.autoInitDevice(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                requireContext(),
                                "设备同步失败: ${e.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                XossDeviceAutoSyncManager.getInstance()
                    .refreshTimerTask(
                        deviceAddress,
                        deviceName,
                        deviceType
                    )
            } else {
                isAutoSyncCheckedByUser = true
            }

        }

        Log.d("DeviceHomeFG", "设备信息: address=$deviceAddress, name=$deviceName, type=$deviceType")
        Log.d("DeviceHomeFG", "initView完成，等待repeatOnLifecycle触发refreshDevice")
    }

    /**
     * Shows the ad only when it is pending and the fragment is resumed, on type 17, connected, not
     * auto-initializing and idle. A failed check leaves isNavProAdPending set, so a later
     * CONNECTED refresh or the post-sync retry tries again. The pending flag clears only when
     * tryShow returns true.
     */
    private fun showNavProAdIfIdle() {
        if (!isNavProAdPending || !isResumed) return
        if (deviceType != 17) return
        if (!xossFGDeviceViewModel.isConnected) return
        if (xossFGDeviceViewModel.isAutoIniting) return
        if (!xossFGDeviceViewModel.isDeviceFreeAndNotInTransmission()) return
        val safeActivity = activity ?: return
        // Upper-cased with Locale.ROOT so the result does not depend on the user's locale; for
        // example, n11 always becomes N11.
        val deviceModel = xossFGDeviceViewModel.deviceModel.uppercase(Locale.ROOT)
        val shown = GSeriesNavProAdManager.tryShow(
            safeActivity,
            deviceAddress,
            deviceModel
        ) {
            // The click callback can fire after the fragment is gone, so the page opens only while
            // the fragment is still added.
            if (isAdded) {
                GenericJSActivity.launch(
                    requireContext(),
                    "https://www.app-vendor.example/h5/trade/mall/579/index/"
                )
            }
        }
        if (shown) {
            isNavProAdPending = false
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    private fun dip2Px(dp: Float): Int {
        val density = requireContext().resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, which registerForActivityResult requires. RESULT_OK with RESET_DEVICE_FLAG set
     * starts the removal after the permission checks. The host activity is finished right after
     * checkBluetoothPermission returns, whether or not its callback ran.
     */
    private val startSettingActivityLauncher =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val isResetDevice =
                    data != null && data.getBooleanExtra("RESET_DEVICE_FLAG", false)
                if (isResetDevice) {
                    // Reset device
                    checkBluetoothPermission {
                        try {
                            xossFGDeviceViewModel.removeDevice()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                requireContext(),
                                "设备移除失败: ${e.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    activity?.finish()
                }
            }
        }
    /**
     * RESULT_RE_SYNC is read as a serializable ArrayList of WorkoutStruct and passed to
     * syncWorkoutList in lifecycleScope. The whole list is cast before the launch, so an element
     * of any other type throws, the catch logs it, and nothing is re-synced.
     */
    private val startStorageActivityLauncher =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                data?.run {
                    val keyList = this.getSerializableExtra("RESULT_RE_SYNC")
                    try {
                        keyList?.run {
                            (this as ArrayList<*>).map { it as WorkoutStruct }.let { keyArray ->
                                Log.d("syncWorkoutList", "total size is ${keyArray.size}")
                                lifecycleScope.launch { xossFGDeviceViewModel.syncWorkoutList(keyArray) }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }

    /**
     * Waits until the fragment is resumed, sets the title from the view model's device name, and
     * starts a refresh-and-connect with a DeviceConnectCallBack bound to this fragment.
     */
    fun refreshDevice() {
        Log.d("DeviceHomeFG", "开始刷新设备状态和连接...")
        lifecycleScope.launchWhenResumed {
            binding?.tvTitle?.text = xossFGDeviceViewModel.deviceName
            xossFGDeviceViewModel.refreshDeviceStateAndConnect(DeviceConnectCallBack(this@XossDeviceHomeFGFragment))
        }
    }


    /**
     * Reads the current value of the firmware flow. need_update set to true hides the version text
     * and shows the update link; false shows the version and hides the link. A null value leaves
     * both views unchanged.
     */
    internal fun refreshFirmwareInfo() {
        lifecycleScope.launch {
            try {
                val info = xossFGDeviceViewModel.firmwareDetailEntityFlow.value
                info?.let {
                    if (it.need_update) {
                        binding?.tvDeviceFirmWareVersion?.visibility = View.GONE
                        binding?.tvGoFirmwareUpdate?.visibility = View.VISIBLE
                    } else {
                        binding?.tvDeviceFirmWareVersion?.visibility = View.VISIBLE
                        binding?.tvDeviceFirmWareVersion?.text =
                            xossFGDeviceViewModel.firmwareVersion
                        binding?.tvGoFirmwareUpdate?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * time is multiplied by 1000 and compared with currentTimeMillis, so it is handled as epoch
     * seconds. Values of 1 or less leave the view unchanged. The day count rounds down, so 2.5
     * days left shows 2, and anything under one day, or already past, shows the expired text in
     * red.
     */
    @SuppressLint("StringFormatMatches")
    internal fun refreshGNSSExpiredTime(time: Long) {
        if (time > 1) {
            val second = time * 1000 - System.currentTimeMillis()
            val day = if (second < 0) 0 else second / 1000 / 3600 / 24
            if (day <= 0) {
                binding?.tvSatelliteExpiresIn?.text = getString(R.string.st_expired)
                binding?.tvSatelliteExpiresIn?.apply {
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
                binding?.tvSatelliteExpiresIn?.apply {
                    text = getString(R.string.st_expires_in_s, day)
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

    /**
     * Skipped when lastTransmissionTime is 1 or less, so the existing text stays. The interval
     * text itself comes from BindingAdapters.getFriendlyTimeInterval.
     */
    internal fun refreshLastTransTime() {
        if (xossFGDeviceViewModel.lastTransmissionTime > 1) {
            binding?.deviceActionSyncContent?.text =
                getString(
                    R.string.last_sync_content,
                    BindingAdapters.getFriendlyTimeInterval(
                        requireContext(),
                        xossFGDeviceViewModel.lastTransmissionTime
                    )
                )
        }
    }

    internal fun refreshStorageMessage(current: Long, total: Long) {
        // BindingAdapters.setStorageMemory receives the view as nullable, so it is called even
        // when there is no binding.
        BindingAdapters.setStorageMemory(binding?.tvStorage, current, total)
    }

    /**
     * Less than one remaining hour shows a fixed text. Otherwise the text shows the percentage
     * with one decimal, formatted with Locale.ROOT so the separator is always a dot, and the hours
     * rounded to a whole number; for example, 37.46 and 5.5 h show as 37.5 and 6. Formatting
     * errors are logged, and the previous text stays.
     */
    internal fun refreshStorageRemainingHours(info: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            Log.d("remain", "info.remainingPercentage = ${info.remainingPercentage}")
            Log.d("remain", "info.remainingKB = ${info.remainingKB}")
            Log.d("remain", "info.totalKB = ${info.totalKB}")
            if (info.remainingHours < 1) {
                val remainText: String = getString(R.string.st_remain_one_hour_less)
                binding?.tvStorage?.text = remainText
            } else {
                val remainText: String = getString(
                    R.string.st_remain_storage_hours,
                    String.format(
                        Locale.ROOT,
                        "%.1f",
                        info.remainingPercentage
                    ),
                    info.remainingHours.roundToLong()
                )
                binding?.tvStorage?.text = remainText
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateProgress(progress: Float) {
        // toInt truncates, so 99.9 shows as 99; a full bar comes only from the view model's own
        // value of 100.
        binding?.deviceActionHorProgress?.progress = progress.toInt()
    }

    fun resetProgress() {
        binding?.deviceActionHorProgress?.progress = 0
    }

    /**
     * Has to run before either view model is first accessed, because their lazy scope keys read
     * deviceAddress.
     */
    fun setUpDeviceInfo(deviceType: Int, deviceAddress: String, deviceName: String) {
        this.deviceType = deviceType
        this.deviceAddress = deviceAddress
        this.deviceName = deviceName
    }

    /**
     * On confirm, initializes the SG view model for this device and sends resetDevice with 1. The
     * status callback makes no UI change. The dialog is built around a padded TextView and
     * centered by DialogUtil.
     */
    private fun showResetDialog() {
        val messageView = TextView(context)
        messageView.setPadding(dip2Px(12f), dip2Px(10f), dip2Px(12f), dip2Px(10f))
        messageView.setText(R.string.st_reset_all_settings)

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.device_sprint_settings_reset_alert)
        builder.setView(messageView)
        builder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, which: Int ->
            if (deviceAddress != null && deviceName != null) {
                xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)
            }
            xossSGDeviceViewModel.resetDevice(1.toByte()) { status: Int ->
                if (status == 1) {
                    runOnMainThread {
                    }
                } else {
                    runOnMainThread {
                    }
                }
            }
        }
        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int -> }

        val dialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    /**
     * The deviceAddress parameter shadows the field. Callers pass the address of the device found
     * in DFU mode, and the update screen starts in offline mode.
     */
    private fun gotoUpdateSprintFirmware(deviceAddress: String, isXoss: Boolean) {
        val intent = Intent(activity, SprintFirmwareUpdateActivity::class.java).apply {
            putExtra("extra_is_offline_mode", true)
            putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            if (isXoss) {
                putExtra("is_xoss", true)
            } else {
                putExtra("is_xoss", false)
            }
        }
        startActivity(intent)
    }

    /**
     * Waits 800 ms, then stops if the view model is already auto-initializing or the device is not
     * connected. If the device is not initialized, it queries the status and, in that callback,
     * initializes only if still needed. If it is initialized, it only queries the status.
     */
    fun autoInitDevice() {
        Log.d("DeviceHomeFG", "Fragment.autoInitDevice() 被调用，检查是否需要刷新状态")
        xossCoroutineScope.launch {
            delay(800)
            // 检查ViewModel是否正在执行初始化，避免命令冲突
            if (xossFGDeviceViewModel.isAutoIniting) {
                Log.w("DeviceHomeFG", "ViewModel 正在执行 autoInitDevice，跳过状态刷新以避免命令冲突")
                return@launch
            }

            val isInit = xossFGDeviceViewModel.xossDeviceController?.isInit == true
            val isConnected = xossFGDeviceViewModel.isConnected

            Log.d("DeviceHomeFG", "检查条件: isInit=$isInit, isConnected=$isConnected, state=${xossFGDeviceViewModel.deviceUIStateStateFlow.value}")

            if (!isConnected) {
                Log.d("DeviceHomeFG", "设备未连接，跳过")
                return@launch
            }

            if (!isInit) {
                // 确保 status 更新, 仅在设备未初始化时调用
                Log.d("DeviceHomeFG", "设备已连接但未初始化，查询设备当前状态")
                // The init check is repeated inside the callback because initialization can
                // complete on another path while the status request is pending.
                xossFGDeviceViewModel.getDeviceStatus { status ->
                    Log.d("DeviceHomeFG", "getDeviceStatus 回调: status=$status")
                    xossCoroutineScope.launch {
                        if (xossFGDeviceViewModel.xossDeviceController?.isInit == true) {
                            Log.d("DeviceHomeFG", "设备已初始化，跳过autoInitDevice()")
                        } else {
                            Log.d("DeviceHomeFG", "设备未初始化，调用autoInitDevice()")
                            xossFGDeviceViewModel.autoInitDevice()
                        }
                    }
                }
            } else {
                Log.d("DeviceHomeFG", "设备已连接且已初始化，静默刷新设备状态")
                xossFGDeviceViewModel.getDeviceStatus { status ->
                    Log.d("DeviceHomeFG", "getDeviceStatus 回调: status=$status")
                }
            }
        }
    }

    /**
     * 检查蓝牙权限、定位权限（Android 6.0-11）、定位服务和蓝牙开关，全部通过后执行回调
     */
    fun checkBluetoothPermission(grantedCallBack: () -> Unit = {}) {
        // If permissions are missing, the request or rationale dialog is shown and the method
        // returns. grantedCallBack is not kept for later, so the user has to repeat the action
        // once permission is granted.
        if (!checkAndRequestPermissionsWithRationale(
                PermissionHelper.getBluetoothPermissions(),
                object : IPermissionInspector.PermissionRationaleCallback {
                    override fun onRequestRationale(callback: IPermissionInspector.PermissionRationaleConfirmCallback) {
                        // 显示统一的权限说明弹窗，包含位置和蓝牙权限说明
                        BluetoothPermissionDialog.show(
                            parentFragmentManager,
                            RationaleConfirmHandler(callback)
                        )
                    }

                    override fun onUnShowRationale() {
                        // 用户拒绝显示说明
                    }
                })
        ) {
            return
        }

        // 1. 检查位置权限（Android <= S 需要）
        if (DeviceEnableHelper.isSdkVersionAboveS()) {
            // Android 12+ : 跳过位置权限检查
        } else if (!DeviceEnableHelper.isSdkVersionAboveM()) {
            // Android 6.0以下: 传统版本，不需要位置权限
        } else {
            // Android 6.0-11: 位置权限检查（用于GPS定位和蓝牙扫描）
            if (!DeviceEnableHelper.checkGPSPermission(activity)) {
                return
            }
        }

        // 2. 检查位置服务是否开启
        if (!DeviceEnableHelper.checkGpsEnabled(activity)) {
            return
        }

        // 3. 检查蓝牙是否开启
        if (!DeviceEnableHelper.checkBluetoothEnable(activity, 11)) {
            return
        }

        // 所有检查通过，执行回调
        grantedCallBack()
    }

    fun goSetting() {
        // DeviceSettingSupportUtil with 20 chooses between the SG and FG settings screens. Both
        // are started through startSettingActivityLauncher, so a reset result from either is
        // handled. Only the FG screen also gets the model.
        if (DeviceSettingSupportUtil.isSupport(
                deviceType,
                xossFGDeviceViewModel.deviceModel,
                20
            )
        ) {
            val intent = Intent(
                activity,
                XossDeviceSGSettingEntryActivity::class.java
            )
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra(
                "EXTRA_DEVICE_TYPE", deviceType
            )
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            startSettingActivityLauncher.launch(intent)
        } else {
            val intent = Intent(
                activity,
                XossDeviceFGSettingEntryActivity::class.java
            )
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra(
                "EXTRA_DEVICE_TYPE", deviceType
            )
            intent.putExtra("EXTRA_DEVICE_MODEL", xossFGDeviceViewModel.deviceModel)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            startSettingActivityLauncher.launch(intent)
        }
    }

    fun goStorage() {
        // Started through startStorageActivityLauncher, so workouts returned in RESULT_RE_SYNC are
        // synced again when the screen closes with RESULT_OK.
        val intent = Intent(activity, XossDeviceFGStorageManageActivity::class.java)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
        intent.putExtra(
            "EXTRA_DEVICE_TYPE",
            deviceType
        )
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
        startStorageActivityLauncher.launch(intent)
    }

    /**
     * Reads the state, model and firmware from the binding rather than from the view model. It
     * therefore runs again after each of these changes: from refreshCurrentDeviceState and from
     * the cached-info callback in initView. Missing values default to OFFLINE and empty strings,
     * which hide the row.
     */
    internal fun updateSatelliteVisibility() {
        val binding = this.binding ?: return
        val currentState = binding.deviceUIState ?: XossDeviceConstants.DeviceUIState.OFFLINE
        val shouldShow = shouldShowSatelliteEntry(
            deviceType = deviceType,
            model = (binding.deviceModel ?: "").lowercase(Locale.getDefault()),
            firmwareVersion = binding.firmwareVersion ?: "",
            currentState = currentState
        )
        binding.llSatellite.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Hidden in any offline, failed, busy or DFU state. Type 17 with models N11 to N14 always
     * shows the entry. N6 and N8 on type 17, and N10 on type 39, show it only when compareVersion
     * against 1.10.0 returns 1. Every other combination returns false. Model checks ignore case.
     */
    private fun shouldShowSatelliteEntry(
        deviceType: Int,
        model: String,
        firmwareVersion: String,
        currentState: XossDeviceConstants.DeviceUIState
    ): Boolean {
        if (currentState == XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST
            || currentState == XossDeviceConstants.DeviceUIState.OFFLINE
            || currentState == XossDeviceConstants.DeviceUIState.CONNECT_FAIL
            || currentState == XossDeviceConstants.DeviceUIState.BUSY
            || currentState == XossDeviceConstants.DeviceUIState.DFU
        ) {
            return false
        }

        val isNavi = deviceType == 17
        val isT6 = deviceType == 39
        if (isNavi && (model.equals("N11", ignoreCase = true)
                    || model.equals("N12", ignoreCase = true)
                    || model.equals("N13", ignoreCase = true)
                    || model.equals("N14", ignoreCase = true))
        ) {
            return true
        }

        if (isNavi && (model.equals("N6", ignoreCase = true) || model.equals("N8", ignoreCase = true))) {
            return ActivityPromptHelper.compareVersion(firmwareVersion, "1.10.0") == 1
        }

        if (isT6 && model.equals("N10", ignoreCase = true)) {
            return ActivityPromptHelper.compareVersion(firmwareVersion, "1.10.0") == 1
        }

        return false
    }

    /**
     * Captures the address and a new generation number before launching, runs the query on IO,
     * then drops the result if the fragment was detached, the address changed, or the generation
     * moved on. For example, a load gets id 4, live info then raises the counter to 5, and when
     * the query returns, 4 differs from 5, so onInfo is skipped. A null model or firmware is
     * passed on as an empty string.
     */
    internal fun loadCachedDeviceInfo(
        owner: LifecycleOwner,
        query: (String) -> DeviceInfo? = LoadDeviceInfoQuery,
        onInfo: (String, String) -> Unit
    ): Job {
        val requestedAddress = deviceAddress
        val requestId = ++deviceInfoGeneration
        return owner.lifecycleScope.launch {
            val info = withContext(Dispatchers.IO) { query(requestedAddress) }
            // 设备或请求已变化时丢弃过期结果
            if (!isAdded
                || deviceAddress != requestedAddress
                || requestId != deviceInfoGeneration
            ) {
                return@launch
            }
            info?.let { onInfo(it.model ?: "", it.firmwareVersion ?: "") }
        }
    }

    /**
     * Raising the counter makes any cached-info load still in flight fail its generation check, so
     * live data from the device is never overwritten by older database values.
     */
    internal fun markDeviceInfoReceived() {
        deviceInfoGeneration++
    }

    /**
     * Handles only msg_go_to_storage_fg and returns true for it alone. It opens the storage
     * screen, then sends msg_go_to_storage_workout_fg 800 ms later. All other messages return
     * false.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, bundle: Bundle?): Boolean {
        if (what == R.id.msg_go_to_storage_fg) {
            goStorage()
            // 打开存储页后延迟发送切换到运动记录的消息
            xossCoroutineScope.launch {
                delay(800)
                sendMessage(R.id.msg_go_to_storage_workout_fg)
            }
            return true
        }
        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    companion object {
        private const val DEVICE_STATUS_TIMEOUT_HELP_URL =
            "https://support.vendor.example/hc/articles/1762159496-app"
        /**
         * Tag used both to show the timeout sheet and to check whether one is already showing.
         */
        private const val DEVICE_STATUS_TIMEOUT_SHEET_TAG = "device_status_timeout_sheet"

        /**
         * The values are set on the fields and also kept in the arguments, so a fragment the
         * system recreates reads them again in onCreate, which calls init.
         */
        fun newInstance(deviceType: Int, deviceAddress: String, deviceName: String): XossDeviceHomeFGFragment {
            val fragment = XossDeviceHomeFGFragment()
            // Fills the fields directly so they hold values before onCreate runs. The arguments
            // below let a recreated instance set the same values again.
            fragment.setUpDeviceInfo(deviceType, deviceAddress, deviceName)
            fragment.arguments = Bundle().apply {
                putString("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putString("EXTRA_DEVICE_NAME", deviceName)
                putInt("EXTRA_DEVICE_TYPE", deviceType)
            }
            return fragment
        }
    }
}
