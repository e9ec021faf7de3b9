/*
 * Drives the detail screen for one heart-rate device, identified by the address, type and name
 * passed in the launching intent. A view model is shared under a key built from that address.
 * LiveData observers and flow collectors push its state into the data binding. The base class's
 * device callbacks update the same binding on the main thread and write each value back into the
 * view model, so its cached state matches the screen. User actions such as the alert picker, the
 * step switch and device removal show a loading dialog and send a view-model command. The callback
 * that reports the result then dismisses the dialog.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.ActivityXossHeartrateBbpBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.model.BatteryData
import im.xingzhe.lib.kt.model.HeartRateData
import im.xingzhe.model.database.Device
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.LogSharing
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.NumberUnitPickerDialog
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Android needs to create the activity.
 */
class XossHeartRateBBPActivity(private val layoutId: Int = R.layout.activity_xoss_heartrate_bbp) :
    BaseHeartrateActivity<ActivityXossHeartrateBbpBinding>() {
    var deviceName: String? = null
    /**
     * The view model is lazy and keyed by "XossFGDeviceScope" plus the address, so deviceAddress
     * must be assigned before first access, as initView does. If the address is null, the key ends
     * in the text "null".
     */
    val viewModel by lazy {
        createViewModelFromScope(
            "XossFGDeviceScope" + deviceAddress,
            XossHeartrateX2ProViewModel::class.java
        )
    }

    private var numberPickerDialog: NumberUnitPickerDialog? = null

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXossHeartrateBbpBinding) {
        super.initView(binding)
        binding.lifecycleOwner = this

        // A missing type extra falls back to 34, which is also the fallback pushed into the view
        // model below.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 34)
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        binding.deviceType = deviceType
        // These fields are filled with empty or default fallbacks before the null check, so the
        // view model holds values even when the screen finishes right after.
        viewModel.address = deviceAddress ?: ""
        viewModel.deviceType = deviceType ?: 34
        viewModel.deviceName = deviceName ?: ""
        // init runs only when all three extras are present; otherwise the screen closes without
        // starting the device.
        if (deviceAddress != null && deviceType != null && deviceName != null) {
            viewModel.init(deviceAddress!!, deviceName!!, deviceType!!)
        } else {
            finish()
        }
        // The observers are registered once, when the screen first resumes. From then on they
        // follow this activity's lifecycle through observe().
        lifecycleScope.launchWhenResumed {
            viewModel.batteryChangedLiveData.observe(this@XossHeartRateBBPActivity, Observer {
                it?.let {
                    // Each pair carries the source address in second, so battery and heart-rate
                    // events for any other address are ignored.
                    if (deviceAddress == it.second)
                        onGetDeviceBattery((it.first as BatteryData).battery)
                }
            })
            viewModel.heartRateLiveData.observe(this@XossHeartRateBBPActivity, Observer {
                it?.let {
                    if (deviceAddress == it.second)
                        binding.heartrateView.text = (it.first as HeartRateData).heartRate.toString()
                }
            })
            // The resulting mode equals first when second reports success and is inverted on
            // failure, i.e. isManual = (first == second). Examples: (true, false) gives auto mode
            // with a failure snack; (false, false) gives manual mode with a failure snack.
            viewModel.switchModeResultLiveData.observe(this@XossHeartRateBBPActivity, Observer {
                if (it.first as Boolean) {
                    if (it.second as Boolean) {
                        onGetRecordMode(true)
                        snack(getString(R.string.st_switch_mode_succeeded))
                    } else {
                        onGetRecordMode(false)
                        snack(getString(R.string.st_switch_mode_failed))
                    }
                } else {
                    if(it.second as Boolean){
                        onGetRecordMode(false)
                        snack(getString(R.string.st_switch_mode_succeeded))
                    }else{
                        onGetRecordMode(true)
                        snack(getString(R.string.st_switch_mode_failed))
                    }
                }
                dismissLoadingDialog()
            })
            viewModel.firmwareDetailEntityFlow.observe(this@XossHeartRateBBPActivity, Observer {
                refreshFirmwareInfo()
            })
            // The device state is applied only when init reports success and carries a state, but
            // the loading dialog closes in either case.
            viewModel.initDevcieFinishLiveData.observe(this@XossHeartRateBBPActivity, Observer {
                if (it.first as Boolean) {
                    (it.second as X2pHRDeviceState?)?.let {
                        applyDeviceState(it)
                    }
                }
                dismissLoadingDialog()
            })
        }
        binding.actionHandler = ClickHandler(binding, this)
    }


    /**
     * The flag is cleared before super.onResume() so it is already false while the base class's
     * resume runs.
     */
    override fun onResume() {
        isShowDisconnect = false
        super.onResume()
    }

    /**
     * Replays the values cached in the view model through the same callbacks used for live events,
     * with null strings shown as empty. It then marks the binding as initialised, which later
     * gates the delayed storage refresh in onDeviceRefresh.
     */
    private fun applyDeviceState(state: X2pHRDeviceState) {
        onGetDeviceManufacture(viewModel.manufacturer ?: "")
        onGetDeviceModel(viewModel.deviceModel)
        onGetDeviceFirmwareVersion(viewModel.firmwareVersion ?: "")
        refreshFirmwareInfo()
        onGetDeviceBattery(viewModel.getBattery())
        onInitX2PState(state)
        binding?.isDeviceInit = true
    }


    /**
     * Reads the current value rather than a new event, so a null value leaves the update link's
     * visibility unchanged.
     */
    private fun refreshFirmwareInfo() {
        lifecycleScope.launch {
            try {
                viewModel.firmwareDetailEntityFlow.value?.let {
                    if (it.need_update) {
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
     * Posts to the main thread because it writes binding properties.
     */
    private fun initPlx() {
        runOnMainThread {
            binding?.isPLXDevice = viewModel.isXossPlxDevice()
            binding?.swPulseOximeter?.isChecked = true
        }
    }

    fun updateDeviceUIState(state: XossDeviceConstants.DeviceUIState) {
        binding?.deviceUIState = state
    }

    var progress: Float = 0f

    /**
     * Only a RESULT_OK return whose extra holds a list is synced. The whole list is cast before
     * syncWorkoutList runs, so one non-WorkoutStruct element throws, is caught, and nothing is
     * synced.
     */
    private fun handleSyncResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data?.let { intentData ->
                intentData.getSerializableExtra("SCOPE_STORAGE_MANAGE")?.let { serializable ->
                    try {
                        val workoutList = (serializable as ArrayList<*>).map { it as WorkoutStruct }
                        viewModel.syncWorkoutList(workoutList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The dialog arguments are ignored. Success or failure arrives later through
     * removeDeviceStateLiveEvent, observed in onCreate.
     */
    private fun confirmRemoveDevice(dialog: DialogInterface, which: Int) {
        viewModel.removeDevice()
    }

    private fun dismissDialog2(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Registered in a property initializer, so it happens during construction, before the activity
     * is started, as the Activity Result API requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        this.registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { activityResult: ActivityResult ->
                handleSyncResult(
                    activityResult.resultCode,
                    activityResult.data
                )
            })


    override fun registerMessageEvent(): Boolean = true

    /**
     * Clearing isDeviceInit stops the delayed storage query in onDeviceRefresh from running after
     * a disconnect. Progress returns to 0 and any open record-type sheet is closed.
     */
    override fun onDeviceDisConnected() {
        runOnMainThread {
            super.onDeviceDisConnected()
            dismissLoadingDialog()
            binding?.llContent?.visibility = View.GONE
            binding?.isDeviceInit = false
            progress = 0f
            X2ProRecordTypeSheetFragment.getInstance()?.dismiss()
        }
    }

    /**
     * While connecting, the content stays visible only on a first connection; on a reconnect it is
     * hidden until onDeviceConnected.
     */
    override fun onDeviceConnecting() {
        runOnMainThread {
            super.onDeviceConnecting()
            if (viewModel.isDeviceFirstConnect()) {
                binding?.llContent?.visibility = View.VISIBLE
            } else {
                binding?.llContent?.visibility = View.GONE
            }
        }

    }

    override fun onDeviceConnected() {
        runOnMainThread {
            super.onDeviceConnected()
            binding?.llContent?.visibility = View.VISIBLE
        }

    }

    override fun unBoundDevice() {
        DialogUtil.adjustDialogGravityCenter(
            AlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure)
                .setNegativeButton(R.string.cancel) { dialog, which -> dismissDialog2(dialog, which) }
                .setPositiveButton(
                    R.string.st_forget
                ) { dialog, which -> confirmRemoveDevice(dialog, which) }.show()
        )
    }

    /**
     * Runs on every device refresh. When cached state is available it is replayed, and storage is
     * queried after a 1000 ms delay. The listeners below are installed again on each call,
     * replacing the previous ones and starting a fresh touch flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onDeviceRefresh(device: Device) {
        runOnMainThread {
            super.onDeviceRefresh(device)
            binding?.llContent?.visibility = View.VISIBLE
            if (viewModel.isDeviceStateAvailble()) {
                viewModel.getX2pDeviceState()?.let {
                    applyDeviceState(state = it)
                    if (viewModel.isNeedRefreshStorage()) {
                        if (binding?.isDeviceInit == true) {
                            binding?.txtStorage?.postDelayed({
                                Log.e("x2pActivity", "viewModel.getDeviceMemory()")
                                // Both conditions are checked again after the delay, because the
                                // device may have refreshed storage or changed UI state during
                                // that second.
                                if (viewModel.isNeedRefreshStorage()&&binding?.deviceUIState==XossDeviceConstants.DeviceUIState.CONNECTED) {
                                    viewModel.getDeviceMemory()
                                }
                            }, 1000)
                        }
                    }
                }
            }

            // Only react to checked changes that the user started by touching the switch
            var isStepChanging = false
            // Tapping the row turns off an active alert at once; when the alert is off, it opens
            // the threshold picker instead.
            binding?.llHeartrateAlert?.setOnClickListener {
                if (binding?.isAlarEnable == true) {
                    showLoadingDialog(R.string.loading, false)
                    viewModel.closeHeartRateAlert()
                } else {
                    showHeartRateAlertPicker()
                }
            }
            // Returning false lets the switch still handle the touch and toggle, so the
            // checked-change listener fires right after with the flag set.
            binding?.swStep?.setOnTouchListener { v, event ->
                isStepChanging = true
                false
            }
            // Checked changes made through the binding without a touch send no command. Only the
            // change that follows the user's touch opens or closes step recording.
            binding?.swStep?.setOnCheckedChangeListener { _, isChecked ->
                if (isStepChanging) {
                    isStepChanging = false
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


    override fun onGetDeviceManufacture(manufacture: String) {
        runOnMainThread {
            super.onGetDeviceManufacture(manufacture)
            binding?.manufactureName?.text = manufacture
        }

    }

    override fun onGetDeviceModel(model: String) {
        runOnMainThread {
            super.onGetDeviceModel(model)
            binding?.modelName?.text = model
        }

    }

    /**
     * Zero or negative readings are skipped, and the indicator is never hidden again once shown.
     */
    override fun onGetDeviceBattery(value: Int) {
        runOnMainThread {
            super.onGetDeviceBattery(value)
            if (value > 0) {
                binding?.batteryIndicator?.visibility = View.VISIBLE
                binding?.batteryIndicator?.setBattery(value, true)
            }
        }

    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        runOnMainThread {
            super.onGetDeviceFirmwareVersion(firmwareVersion)
            binding?.versionName?.text = firmwareVersion
        }
    }

    /**
     * Only the enable flag reaches the binding and the view model; the rate and count strings go
     * only to the base class.
     */
    override fun onGetDeviceRerodStepInfo(enable: Boolean, currentStepRate: String, allStepCount: String) {
        runOnMainThread {
            super.onGetDeviceRerodStepInfo(enable, currentStepRate, allStepCount)
            dismissLoadingDialog()
            binding?.isStepRecordEnable = enable
            viewModel.setUpDeviceStateStep(enable)
        }
    }

    /**
     * Also serves as the final step of the switch-mode observer, writing the outcome to the
     * binding and the view model.
     */
    override fun onGetRecordMode(isManual: Boolean) {
        super.onGetRecordMode(isManual)
        dismissLoadingDialog()

        binding?.isManualMode = isManual
        viewModel.setUpRecordMode(isManual)
    }


    override fun onX2PDeviceAlertInfo(isOpen: Boolean, alertHeartRate: Int) {
        dismissLoadingDialog()
        super.onX2PDeviceAlertInfo(isOpen, alertHeartRate)
        binding?.isAlarEnable = isOpen
        binding?.maxHrAlert = alertHeartRate
        viewModel.setUpX2PDeviceAlertInfo(isOpen, alertHeartRate)
    }

    override fun onDeviceRecordStepEnable(enabled: Boolean) {
        runOnMainThread {
            super.onDeviceRecordStepEnable(enabled)
            dismissLoadingDialog()
            binding?.isStepRecordEnable = enabled
            viewModel.setUpDeviceStateStep(enabled)
        }

    }

    /**
     * The flag is inverted: disabled = true stores step recording as off in both the binding and
     * the view model.
     */
    override fun onDeviceRecordStepDisable(disabled: Boolean) {
        runOnMainThread {
            super.onDeviceRecordStepDisable(disabled)
            dismissLoadingDialog()
            binding?.isStepRecordEnable = !disabled
            viewModel.setUpDeviceStateStep(!disabled)
        }

    }

    /**
     * The manual-recording flag only changes while the binding is in manual mode; in auto mode
     * only the view model is updated.
     */
    override fun onStartRecord(isManual: Boolean) {
        super.onStartRecord(isManual)
        dismissLoadingDialog()
        if (binding?.isManualMode == true) {
            binding?.isManualRecording = true
        }
        viewModel.setUpRecordState(isManual)
    }

    override fun onfinishRecrod(isFirmware: Boolean) {
        super.onfinishRecrod(isFirmware)
        dismissLoadingDialog()
        if (binding?.isManualMode == true) {
            binding?.isManualRecording = false
        }
        // Recording is stored as the inverse of isFirmware, e.g. isFirmware = true records the
        // device as not recording.
        viewModel.setUpRecordState(recording = !isFirmware)
    }

    /**
     * The dialog is created once and reused. Its listener, range and default value are set again
     * before every show, so they reflect the current alert state.
     */
    fun showHeartRateAlertPicker() {
        if (numberPickerDialog == null) {
            numberPickerDialog = NumberUnitPickerDialog(context)
        }
        numberPickerDialog?.let { dialog ->
            dialog.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
                override fun onNumberPick(maxNum: Float, minNum: Float) {
                    // Picking the threshold that is already active does nothing, so no command is sent.
                    if (binding?.isAlarEnable == true && binding?.maxHrAlert != null && binding?.maxHrAlert == maxNum.toInt()) {
                        return
                    }
                    // The float is truncated, e.g. 179.9 becomes 179. The binding takes the new
                    // value before the zero check, so a 0 pick is also stored.
                    binding?.maxHrAlert = maxNum.toInt()
                    val value = maxNum.toInt();
                    // A value of 0 turns the alert off without a loading dialog; any other value
                    // shows one and sends the threshold as text.
                    if (value == 0) {
                        binding?.isAlarEnable = false
                        viewModel.closeHeartRateAlert()
                        return
                    }
                    binding?.isAlarEnable = true
                    showLoadingDialog(R.string.loading, false)
                    viewModel.openHeartrateAlert(value.toString())
                }

                override fun onDialogDismiss() {}
            })
            // Picks are limited to 60–220. The default is the current threshold when it is
            // non-zero, and 220 otherwise.
            dialog.setMaxNumber(220f)
            dialog.setMiniNumber(60f)
            var defaultValue = 220f
            val maxNum = binding?.maxHrAlert
            if (maxNum != null && maxNum != 0) {
                defaultValue = maxNum.toFloat()
            }
            dialog.setDefaultValue(if (defaultValue == 0f) 150F else defaultValue)
            dialog.setUpUnitwithRange(UnitStrings.getHeartRateUnit("m"), null, 1, false)

            dialog.show();
        }

    }

    override fun onCmdFailed(cmdType: Byte?, data: ByteArray?) {
        super.onCmdFailed(cmdType, data)
        dismissLoadingDialog()
        // Formats the command byte as two uppercase hex digits, e.g. 10 gives "0A" and -1 gives
        // "FF". A null command or null data appears as "null" in the toast.
        val hexByte = cmdType?.let { String.format(Locale.ROOT, "%02X", it) }
        val errorString = data.contentToString()
        toast("Opration Failed ${hexByte}  $errorString")

    }

    /**
     * Each collector or observer starts once, at the first resume, and stays tied to this
     * activity's lifecycle scope.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenResumed {
            viewModel.storageInfoFlow.collect(StorageInfoCollector(this@XossHeartRateBBPActivity))
        }
        lifecycleScope.launchWhenResumed {
            // Redraws the storage info from the flow's current value on each resume. The outer
            // launch only delays the first start until the screen is resumed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                syncStorageInfo()
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.progressStateFlow.collect(FloatProgressCollector(this@XossHeartRateBBPActivity))
        }
        lifecycleScope.launchWhenResumed {
            viewModel.workoutSyncIndexStateFlow.collect(WorkoutIndicatorCollector(this@XossHeartRateBBPActivity))
        }
        lifecycleScope.launchWhenResumed {
            // The 300 ms debounce applies a UI state only after it has held for 300 ms, so quick
            // changes of connection state reach the collector as one final value.
            viewModel.deviceUIStateStateFlow.debounce(300).collect(DeviceStateCollector(this@XossHeartRateBBPActivity))
        }

        lifecycleScope.launchWhenResumed {
            // On success the removal is announced to other screens with the device address in the
            // bundle before the screen finishes; on failure the screen stays open.
            viewModel.removeDeviceStateLiveEvent.observe(this@XossHeartRateBBPActivity, Observer {
                if (it) {
                    toast(R.string.st_remove_success)
                    sendMessage(R.id.remove_device, Bundle().apply {
                        putString("EXTRA_DEVICE_ADDRESS", deviceAddress)
                    })
                    activity?.finish()
                } else {
                    toast(R.string.st_remove_failed)
                }
            })
        }
        lifecycleScope.launchWhenResumed {
            // first fills the SpO2 field and second the pulse-rate field; null values leave both
            // unchanged.
            viewModel.heartRatePLXLiveData.observe(this@XossHeartRateBBPActivity, Observer {
                if (it != null) {
                    binding?.spo2?.text = it.first.toString()
                    binding?.tvPulseRate?.text = it.second.toString()
                }

            });
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_x2p_log, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The import item shares all logs and the remove item asks to clear the TRANS category. The
     * base result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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

    /**
     * Returning true marks the message as handled. After a DFU success the cached state is reset
     * and init is marked incomplete; a reset message closes the screen.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        if (what == R.id.msg_x2p_dfu_success) {
            viewModel.resetX2pDeviceState()
            viewModel.setInitAll(false)
            return true
        }
        if (what == R.id.msg_x2p_reset) {
            finish()
            return true
        }
        return false
    }

    fun updateProgress(value: Float) {
        // The float is truncated, so 42.9 shows as 42.
        binding?.deviceActionHorProgress?.progress = value.toInt()
    }

    private fun updateStorageMemory(first: Long, second: Long) {
        Log.e("refresh-storage", "first:$first second:$second")
        BindingAdapters.setStorageMemory(binding?.txtStorage, first, second)
    }

    /**
     * Under one remaining hour, a fixed text replaces the figures. Otherwise the percentage is
     * shown with one decimal and a dot separator, and the hours are rounded half up, e.g. 37.46
     * and 12.5 show as "37.5" and 13. A NaN hour count makes roundToLong throw; that is caught,
     * and the old text stays.
     */
    fun updateStorageInfo(info: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            if (info.remainingHours < 1) {
                binding?.txtStorage?.text = getString(R.string.st_remain_one_hour_less)
                return
            }
            Log.d("remain", "info.remainingPercentage = ${info.remainingPercentage}")
            Log.d("remain", "info.remainingKB = ${info.remainingKB}")
            Log.d("remain", "info.totalKB = ${info.totalKB}")
            binding?.txtStorage?.text =
                getString(
                    R.string.st_remain_storage_hours,
                    String.format(Locale.ROOT, "%.1f", info.remainingPercentage),
                    info.remainingHours.roundToLong()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        const val BBP_HR_NAME_CONS = "bbp"
    }
}
