/*
 * Drives the settings and status screen for one X2 Pro heart-rate device, identified by the
 * address, type and name passed in the launching intent. The view model is shared through a scope
 * keyed by that address; initView hands it the intent values, then live data and flows from it are
 * observed while the screen is resumed and pushed into the data binding. Device callbacks from the
 * base activity (connect, refresh, record, step and alert results) update the binding and write
 * the same state back into the view model. Commands sent from the screen show a loading dialog,
 * and the matching callback or failure closes it.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.ActivityXossHeartrateX2ProBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.database.Device
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.LogSharing
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.NumberUnitPickerDialog
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

class XossHeartRateX2ProActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_xoss_heartrate_x2_pro
) : BaseHeartrateActivity<ActivityXossHeartrateX2ProBinding>() {
    /**
     * Built lazily because the scope key includes deviceAddress, which is read once on first
     * access; initView sets deviceAddress before its first use of viewModel, and moving any
     * earlier access would key the scope without the address.
     */
    val viewModel: XossHeartrateX2ProViewModel by lazy {
        createViewModel()
    }

    private var pickerDialog: NumberUnitPickerDialog? = null
    var deviceName: String? = null
    var recordValue: Float = 0f

    override fun getLayoutId(): Int {
        return layoutId
    }

    companion object {
        const val X2P_HR_NAME_CONS = "x2p"
    }


    private fun createViewModel(): XossHeartrateX2ProViewModel {
        // Every screen opened for the same address gets the view model held in that address's
        // scope.
        return createViewModelFromScope("XossFGDeviceScope$deviceAddress", XossHeartrateX2ProViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers are registered once, when the screen first resumes; the collect below
        // suspends for the life of the coroutine, so nothing placed after it in this block would
        // run.
        lifecycleScope.launchWhenResumed {
            viewModel.batteryChangedLiveData.observe(this@XossHeartRateX2ProActivity) {
                // The event carries a (battery info, address) pair, and only events for this
                // screen's device are shown.
                if (it != null && deviceAddress == it.second) {
                    onGetDeviceBattery(it.first.battery)
                }
            }

            viewModel.storageInfoFlow.collect {
                if (it != null) {
                    updateStorageRemaining(it)
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // Redraws the storage info from the flow's current value on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                StorageInfoRefresher(this@XossHeartRateX2ProActivity).refresh()
            }
        }

        lifecycleScope.launchWhenResumed {
            viewModel.progressStateFlow.collect(ProgressCollector(this@XossHeartRateX2ProActivity))
        }

        lifecycleScope.launchWhenResumed {
            viewModel.workoutSyncIndexStateFlow.collect(WorkoutIndicatorCollector(this@XossHeartRateX2ProActivity))
        }

        lifecycleScope.launchWhenResumed {
            // debounce(300) passes a state on only after 300 ms with no newer one, so a rapid run
            // of UI states shows only its last value.
            viewModel.deviceUIStateStateFlow.debounce(300).collect(DeviceStateCollector(this@XossHeartRateX2ProActivity))
        }

        lifecycleScope.launchWhenResumed {
            // True means removal succeeded: the address is sent as a remove_device message so
            // other listeners can drop the device, and the screen closes; false only shows a
            // toast.
            viewModel.removeDeviceStateLiveEvent.observe(this@XossHeartRateX2ProActivity) {
                if (it) {
                    toast(R.string.st_remove_success)
                    val data = Bundle()
                    data.putString("EXTRA_DEVICE_ADDRESS", deviceAddress)
                    sendMessage(R.id.remove_device, data)
                    activity?.finish()
                } else {
                    toast(R.string.st_remove_failed)
                }
            }
        }
    }

    override fun initView(binding: ActivityXossHeartrateX2ProBinding) {
        super.initView(binding)
        binding.lifecycleOwner = this
        // Intent values are read here, and the view model fields below are filled before init so
        // they are set even when init is skipped.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 30)
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        binding.deviceType = deviceType
        viewModel.address = deviceAddress ?: ""
        viewModel.deviceType = deviceType ?: 30
        viewModel.deviceName = deviceName ?: ""
        // The device is only initialised when address, type and name are all present; otherwise
        // the screen closes without initialising it.
        if (deviceAddress != null && deviceType != null && deviceName != null) {
            viewModel.init(deviceAddress!!, deviceName!!, deviceType!!)
        } else {
            finish()
        }

        lifecycleScope.launchWhenResumed {
            viewModel.heartRateLiveData.observe(this@XossHeartRateX2ProActivity) {
                // Heart-rate updates are also paired with an address, and those from other devices
                // are ignored.
                if (it != null && deviceAddress == it.second) {
                    binding.heartrateView.text = it.first.heartRate.toString()
                }
            }

            viewModel.switchModeResultLiveData.observe(this@XossHeartRateX2ProActivity) {
                // first is the mode that was requested (true for manual) and second is whether the
                // switch worked. On failure the opposite mode is applied, so the UI shows the mode
                // the device kept: a failed request for manual leaves it in automatic.
                if (it.first) {
                    if (it.second) {
                        onGetRecordMode(true)
                        snack(getString(R.string.st_switch_mode_succeeded))
                    } else {
                        onGetRecordMode(false)
                        snack(getString(R.string.st_switch_mode_failed))
                    }
                } else {
                    if (it.second) {
                        onGetRecordMode(false)
                        snack(getString(R.string.st_switch_mode_succeeded))
                    } else {
                        onGetRecordMode(true)
                        snack(getString(R.string.st_switch_mode_failed))
                    }
                }
                dismissLoadingDialog()
            }

            viewModel.firmwareDetailEntityFlow.observe(this@XossHeartRateX2ProActivity) {
                refreshFirmwareInfo()
            }

            viewModel.initDevcieFinishLiveData.observe(this@XossHeartRateX2ProActivity) {
                // first reports whether init succeeded and second carries the device state; the
                // loading dialog closes in every case.
                if (it.first) {
                    if (it.second != null) {
                        refreshDeviceState(it.second!!)
                    }
                }
                dismissLoadingDialog()
            }
        }
        binding.actionHandler = ActivityActionListener(binding, this)
    }

    /**
     * Copies the view model's cached device details into the same onGet* overrides that device
     * callbacks use, so both paths update the UI identically. Setting isDeviceInit last allows
     * onDeviceRefresh to schedule storage reads.
     */
    private fun refreshDeviceState(state: X2pHRDeviceState) {
        onGetDeviceManufacture(viewModel.manufacturer ?: "")
        onGetDeviceModel(viewModel.deviceModel)
        onGetDeviceFirmwareVersion(viewModel.firmwareVersion ?: "")
        refreshFirmwareInfo()
        onGetDeviceBattery(viewModel.getBattery())
        onInitX2PState(state)
        binding?.isDeviceInit = true
    }

    fun updateDeviceUIState(status: XossDeviceConstants.DeviceUIState) {
        binding?.deviceUIState = status
    }

    private fun refreshFirmwareInfo() {
        lifecycleScope.launch {
            try {
                // Reads the flow's current value instead of collecting it; while it is null the
                // update button's visibility is left as it was.
                val entity = viewModel.firmwareDetailEntityFlow.value
                if (entity != null) {
                    if (entity.need_update) {
                        binding?.tvGoFirmwareUpdate?.visibility = View.VISIBLE
                    } else {
                        binding?.tvGoFirmwareUpdate?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes both values of the pair to the shared storage binding adapter, which produces the
     * text.
     */
    private fun updateStorageMemory(storage: Pair<Long, Long>) {
        Log.e("refresh-storage", "first:${storage.first} second:${storage.second}")
        BindingAdapters.setStorageMemory(binding?.txtStorage, storage.first, storage.second)
    }

    fun updateStorageRemaining(info: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            // Below one hour a fixed message is shown. Otherwise the percentage is given to one
            // decimal and the hours are rounded: 12.46 % and 7.6 h become "12.5" and 8.
            // Locale.ROOT keeps the decimal point a dot in every locale.
            if (info.remainingHours < 1) {
                binding?.txtStorage?.text = getString(R.string.st_remain_one_hour_less)
            } else {
                Log.d("remain", "info.remainingPercentage = ${info.remainingPercentage}")
                binding?.txtStorage?.text = getString(
                    R.string.st_remain_storage_hours,
                    String.format(Locale.ROOT, "%.1f", info.remainingPercentage),
                    info.remainingHours.roundToLong()
                );
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registered as a property initialiser so it exists before the activity starts. The result's
     * SCOPE_STORAGE_MANAGE extra holds a list, and every element is cast to WorkoutStruct before
     * any are synced; if one cast fails, the exception is caught and none are synced.
     */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (activityResult.data != null) {
                val workoutList = activityResult.data!!.getSerializableExtra("SCOPE_STORAGE_MANAGE")
                if (workoutList != null) {
                    try {
                        val collectionList = workoutList as ArrayList<*>
                        val finalList = ArrayList<WorkoutStruct>()
                        collectionList.forEach {
                            finalList.add(it as WorkoutStruct)
                        }
                        viewModel.syncWorkoutList(finalList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun showHeartRateAlertPicker() {
        // One dialog is reused across calls, but the listener, range and default are set again
        // each time so they reflect the current binding values.
        if (pickerDialog == null) {
            pickerDialog = NumberUnitPickerDialog(context)
        }
        pickerDialog?.apply {
            setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                override fun onDialogDismiss() {
                }

                override fun onNumberPick(newValue: Float, oldValue: Float) {
                    // Choosing the same value while the alert is already on does nothing, so the
                    // device is not sent a command it has already applied.
                    if (binding?.isAlarEnable == true && binding?.maxHrAlert != null && binding?.maxHrAlert == newValue.toInt()) return
                    binding?.maxHrAlert = newValue.toInt()
                    val beatsPerMinute = newValue.toInt()
                    // Zero turns the alert off with no loading dialog; any other value turns it on
                    // with that number of beats per minute, sent as a string, and waits behind a
                    // loading dialog.
                    if (beatsPerMinute == 0) {
                        binding?.isAlarEnable = false
                        viewModel.closeHeartRateAlert()
                    } else {
                        binding?.isAlarEnable = true
                        showLoadingDialog(R.string.loading, false)
                        viewModel.openHeartrateAlert("$beatsPerMinute")
                    }
                }
            })
        }
        // The picker offers 60 to 220 bpm.
        pickerDialog?.setMaxNumber(220f)
        pickerDialog?.setMiniNumber(60f)
        // Falls back to the maximum when no alert value is set
        var defaultValue = 220f
        // An alert stored as 150 opens the picker at 150; with no stored value, or zero, it opens
        // at 220.
        if (binding?.maxHrAlert != null && binding?.maxHrAlert != 0) {
            defaultValue = binding?.maxHrAlert?.toFloat()!!
        }
        pickerDialog?.setDefaultValue(if (defaultValue == 0f) 150f else defaultValue)
        pickerDialog?.setUpUnitwithRange(UnitStrings.getHeartRateUnit("m"), null, 1, false)
        pickerDialog?.show()
    }


    override fun onCmdFailed(cmdType: Byte?, data: ByteArray?) {
        super.onCmdFailed(cmdType, data)
        dismissLoadingDialog()
        // The command byte is shown as two uppercase hex digits, so 10 becomes "0A", followed by
        // the failed payload's bytes.
        toast("Opration Failed ${cmdType?.let { String.format(Locale.ROOT, "%02X", it) }}  ${data.contentToString()}")
    }

    @SuppressLint("ClickableViewAccessibility", "MissingSuperCall")
    override fun onDeviceRefresh(device: Device) {
        runOnMainThread {
            binding?.llContent?.visibility = View.VISIBLE
            var onTouch = false
            // Device details are only redrawn when the view model reports its state as available
            // and returns a non-null state.
            if (viewModel.isDeviceStateAvailble()) {
                val state = viewModel.getX2pDeviceState()
                if (state != null) {
                    refreshDeviceState(state)
                    if (viewModel.isNeedRefreshStorage) {
                        if (binding?.isDeviceInit == true) {
                            // The memory read runs one second later, and it checks again that a
                            // refresh is still needed and that the device is still CONNECTED,
                            // because either may have changed during the delay.
                            binding?.txtStorage?.postDelayed({
                                Log.e("x2pActivity", "viewModel.getDeviceMemory()")
                                if (viewModel.isNeedRefreshStorage) {
                                    if (binding?.deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED) {
                                        viewModel.getDeviceMemory()
                                    }
                                }
                            }, 1000)
                        }

                    }
                }

            }

            // Tapping the row turns an active alert off at once; when no alert is active it opens
            // the picker to set one.
            binding?.llHeartrateAlert?.setOnClickListener {
                if (binding?.isAlarEnable == true) {
                    showLoadingDialog(R.string.loading, false)
                    viewModel.closeHeartRateAlert()
                } else {
                    showHeartRateAlertPicker()
                }
            }
            // Only switch changes made by the user's touch are sent to the device
            binding?.swStep?.setOnTouchListener { v, event ->
                onTouch = true
                false
            }

            binding?.swStep?.setOnCheckedChangeListener { _, isChecked ->
                if (onTouch) {
                    // The flag is cleared after each change it allows, so a later change made by
                    // code, not by touch, does not send a command.
                    onTouch = false
                    if (isChecked) {
                        showLoadingDialog(R.string.loading, false)
                        viewModel.openRecordStep()
                    } else {
                        showLoadingDialog(R.string.loading, false)
                        viewModel.closeRecordStep()
                    }
                }


            }
        }
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        runOnMainThread {
            // During reconnection the content stays visible only on a first connection; otherwise
            // it is hidden until onDeviceConnected shows it again.
            if (viewModel.isDeviceFirstConnect()) {
                binding?.llContent?.visibility = View.VISIBLE
            } else {
                binding?.llContent?.visibility = View.GONE
            }
        }
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        runOnMainThread {
            dismissLoadingDialog()
            binding?.llContent?.visibility = View.VISIBLE
        }
    }


    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        runOnMainThread {
            dismissLoadingDialog()
            binding?.llContent?.visibility = View.GONE
            // Clearing isDeviceInit stops onDeviceRefresh from scheduling storage reads until
            // refreshDeviceState sets it again after a new init.
            binding?.isDeviceInit = false
            recordValue = 0f
            // Any open record-type sheet is closed, because choices made in it cannot reach a
            // disconnected device.
            val bottomSheetFragment: BottomSheetDialogFragment? = X2ProRecordTypeSheetFragment.getInstance()
            bottomSheetFragment?.dismiss();
        }
    }

    override fun onGetDeviceBattery(value: Int) {
        super.onGetDeviceBattery(value)
        // A battery level of zero or below leaves the indicator as it was.
        if (value > 0) {
            binding?.batteryIndicator?.visibility = View.VISIBLE
            binding?.batteryIndicator?.setBattery(value, true)
        }
    }

    override fun onGetDeviceManufacture(manufacture: String) {
        super.onGetDeviceManufacture(manufacture)
        binding?.manufactureName?.text = manufacture
    }

    override fun onGetDeviceModel(model: String) {
        super.onGetDeviceModel(model)
        binding?.modelName?.text = model
    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        super.onGetDeviceFirmwareVersion(firmwareVersion)
        binding?.versionName?.text = firmwareVersion
    }

    override fun onfinishRecrod(iscallNow: Boolean) {
        super.onfinishRecrod(iscallNow)
        dismissLoadingDialog()
        // 人工记录模式
        if (binding?.isManualMode == true) {
            binding?.isManualRecording = false
        }
        // Here the view model receives !iscallNow, while onStartRecord passes iscallNow as it is.
        viewModel.setUpRecordState(!iscallNow)
    }

    override fun onStartRecord(iscallNow: Boolean) {
        super.onStartRecord(iscallNow)
        dismissLoadingDialog()
        // 人工记录模式
        if (binding?.isManualMode == true) {
            binding?.isManualRecording = true
        }
        viewModel.setUpRecordState(iscallNow)
    }

    override fun onGetRecordMode(isManual: Boolean) {
        super.onGetRecordMode(isManual)
        dismissLoadingDialog()
        binding?.isManualMode = isManual
        viewModel.setUpRecordMode(isManual)
    }

    override fun onGetDeviceRerodStepInfo(enable: Boolean, currentStepRate: String, allStepCount: String) {
        super.onGetDeviceRerodStepInfo(enable, currentStepRate, allStepCount)
        dismissLoadingDialog()
        binding?.isStepRecordEnable = enable
        viewModel.setUpDeviceStateStep(enable)
    }

    override fun onDeviceRecordStepEnable(iscallNow: Boolean) {
        super.onDeviceRecordStepEnable(iscallNow)
        dismissLoadingDialog()
        binding?.isStepRecordEnable = iscallNow
        viewModel.setUpDeviceStateStep(iscallNow)
    }

    override fun onDeviceRecordStepDisable(iscallNow: Boolean) {
        super.onDeviceRecordStepDisable(iscallNow)
        dismissLoadingDialog()
        // The flag is inverted here: iscallNow true means step recording is now off, so enable is
        // set to false in both the binding and the view model.
        binding?.isStepRecordEnable = iscallNow.not()
        viewModel.setUpDeviceStateStep(iscallNow.not())
    }

    /**
     * The alert switch and its bpm value come from the device, and both the binding and the view
     * model take the device's values.
     */
    override fun onX2PDeviceAlertInfo(isOpen: Boolean, alertHeartRate: Int) {
        dismissLoadingDialog()
        super.onX2PDeviceAlertInfo(isOpen, alertHeartRate)
        binding?.isAlarEnable = isOpen
        binding?.maxHrAlert = alertHeartRate
        viewModel.setUpX2PDeviceAlertInfo(isOpen, alertHeartRate)
    }

    override fun onMessage(id: Int, eventType: Int, type: Int, source: Any?, extra: Bundle?): Boolean {
        // Returning true marks the message as handled. After a firmware update the cached device
        // state is reset and init is marked incomplete, so the device is read again.
        if (id == R.id.msg_x2p_dfu_success) {
            // 升级结束  状态重置
            viewModel.resetX2pDeviceState()
            viewModel.setInitAll(false)
            return true
        }

        if (id == R.id.msg_x2p_reset) {
            // 设备初始化
            finish()
            return true
        }

        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun onResume() {
        // Set before super.onResume() runs, so the base class sees the cleared flag during resume.
        isShowDisconnect = false
        super.onResume()
    }

    override fun unBoundDevice() {
        // Only the positive button asks the view model to remove the device; the result comes back
        // through removeDeviceStateLiveEvent, which is observed in onCreate.
        DialogUtil.adjustDialogGravityCenter(
            AlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure)
                .setNegativeButton(
                    R.string.cancel
                ) { dialog, _ -> dialog?.dismiss() }
                .setPositiveButton(R.string.st_forget) { dialog, _ ->
                    viewModel.removeDevice()
                }
                .show()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_x2p_log, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both menu items work on shared logs: one shares all of them, and the other asks before
        // clearing the TRANS category. The base class still receives every selection.
        when (item.itemId) {
            R.id.menu_item_import -> {
                LogSharing.shareAll(this)
            }

            R.id.menu_item_remove -> {
                LogSharing.confirmClear(this, LogCategory.TRANS)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateProgress(progress: Float) {
        // The fractional part of progress is dropped, so 42.9 shows as 42.
        binding?.deviceActionHorProgress?.progress = progress.toInt()
    }

    // The collectors of this screen; XossHeartRateBBPActivity has its own of the same names.
    /**
     * 设备界面状态收集器
     */
    private class DeviceStateCollector(private val activity: XossHeartRateX2ProActivity) :
        FlowCollector<XossDeviceConstants.DeviceUIState> {
        /**
         * Each state reaching this collector has passed the 300 ms debounce set up in onCreate.
         */
        override suspend fun emit(value: XossDeviceConstants.DeviceUIState) {
            activity.updateDeviceUIState(value)
        }

    }

    /**
     * 设备存储信息收集器
     */
    private class StorageInfoCollector(private val activity: XossHeartRateX2ProActivity) :
        FlowCollector<XossDeviceStorageInfoFormatter.StorageInfo?> {
        /**
         * A null value leaves the storage text unchanged.
         */
        override suspend fun emit(value: XossDeviceStorageInfoFormatter.StorageInfo?) {
            value?.let { activity.updateStorageRemaining(it) }
        }
    }

    /**
     * 训练记录指示文字收集器
     */
    private class WorkoutIndicatorCollector(private val activity: XossHeartRateX2ProActivity) :
        FlowCollector<Pair<Int, Int>> {
        override suspend fun emit(value: Pair<Int, Int>) {
            activity.binding?.run {
                // The pair fills the indicator string's two format arguments in order, first then
                // second.
                deviceActionTvIndicatorWorkout?.setText(activity.getString(R.string.st_workout_indicator, value.first, value.second))
            }
        }

    }
}
