/*
 * Shows a connected glasses device's state and settings, and sends the user's changes back to it.
 * initView wires the buttons, the brightness seek bar and the sleep-time spinner. When the base
 * class reports a connection, onDeviceConnected waits for the glass controller to finish its init
 * and then calls onDeviceValid, which starts the battery collectors, restores the display switch,
 * loads device info and starts the settings reads. Those reads run in a chain: brightness is
 * requested first, and its result or its failure then triggers the sleep-time request. The two
 * flags isScreenCheckedFromUser and isSpinnerSelfFirstSet decide whether a seek bar release or a
 * spinner selection is sent to the device.
 */
package im.xingzhe.activity.bluetooth.remote

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.activity.bluetooth.remote.data.TimeOfSleepTypeData
import im.xingzhe.databinding.ActivityXossGlassDeviceBinding
import im.xingzhe.databinding.DataBindingAdapters
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.devices.utils.XZDeviceHelper
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.SharedManager
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.FAST_CLICK_THRSHOLD
import im.xingzhe.util.ui.isFastClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The layout id is a constructor parameter with a default, and getLayoutId returns it to the base
 * class.
 */
class XossGlassDeviceActivity (private val layoutId: Int = R.layout.activity_xoss_glass_device) :
    BaseSensorActivity<ActivityXossGlassDeviceBinding>() {
    var deviceName: String? = null
    val xPairViewModel: XPairViewModel by viewModelWithScope("XossGlassDeviceActivity")

    /**
     * This is set to false only by the brightness read callback and set back to true by
     * onStartTrackingTouch. onStopTrackingTouch reads it.
     */
    var isScreenCheckedFromUser = true
    /**
     * This stays true until the spinner's first onItemSelected callback, which is then dropped
     * instead of being sent to the device.
     */
    var isSpinnerSelfFirstSet = true

    /**
     * These are the display strings of every TimeOfSleepTypeDef in declaration order. A spinner
     * position indexes this array, and a sleep id from the device is turned into a position
     * through fromId, then typeStr, then indexOf.
     */
    val dataList = TimeOfSleepTypeData.TimeOfSleepTypeDef.values().map {
        it.typeStr
    }.toTypedArray()

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityXossGlassDeviceBinding) {
        super.initView(binding)
        // If the extra is missing, deviceName is null, and so is the title set from it.
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME")
        setupActionBar(true)
        binding.deviceType = deviceType
        title = deviceName

        // This opens GlassDeviceActivity for the same device address, passing the device type
        // value 37.
        binding.btnTest.setOnClickListener {
            val intent = Intent(context, GlassDeviceActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_TYPE", 37)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            startActivity(intent)
        }

        binding.btnDisconnect.setOnClickListener {
            unBoundDevice()
        }

        // Tapping the row flips the stored per-address display flag and mirrors the new value in
        // the switch. The row click is what changes it, not the switch's own listener.
        binding.llDisplay.setOnClickListener {
            SharedManager.getInstance().let {
                val isThisDeviceDisplay = it.isThisDeviceDisplay(deviceAddress)
                it.setThisDeviceDisplay(deviceAddress, !isThisDeviceDisplay)
                binding.swDisplay?.isChecked = !isThisDeviceDisplay
            }
        }

        binding.seekbarIntensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isScreenCheckedFromUser = true

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // This is false only after a device read has set the progress. A user touch sets
                // it back to true in onStartTrackingTouch, so a user release is always sent.
                if(!isScreenCheckedFromUser) {
                    isScreenCheckedFromUser = true
                    return
                }
                binding.seekbarIntensity.apply {
                    // Releases that come closer together than FAST_CLICK_THRSHOLD are dropped. If
                    // seekBar is null, a luminance of 1 is sent.
                    if(!isFastClick(this, FAST_CLICK_THRSHOLD)) {
                        setScreenLuminance(seekBar?.progress ?: 1)
                    }
                }
            }
        })

        val lenAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            dataList
        )
        lenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        binding.spTime.adapter = lenAdapter

        binding.spTime.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                itemId: Int,
                id: Long
            ) {
                // The first selection callback is skipped and only clears the flag. Every later
                // selection, including one made by setSelection in the sleep-time callbacks, goes
                // to the else branch.
                if(isSpinnerSelfFirstSet) {
                    Log.e("iLens","sp isSpinnerSelfFirstSet")
                    isSpinnerSelfFirstSet = false
                } else {
                    // The chosen item's text is mapped back to its enum with fromStr. If no entry
                    // matches, or its type is null, nothing is sent.
                    TimeOfSleepTypeData.TimeOfSleepTypeDef.fromStr(
                        parent?.getItemAtPosition(itemId).toString()
                    )?.type
                    ?.apply {
                        Log.e("iLens","sp selected $this")
                        setTimeOfSleep(this)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.deviceUIState = XossDeviceConstants.DeviceUIState.CONNECTING
    }

    /**
     * If init is not finished yet, a one-shot callback is registered that runs onDeviceValid and
     * then clears itself. Otherwise onDeviceValid runs at once.
     */
    override fun onDeviceConnected() {
        super.onDeviceConnected()
        XZDeviceHelper.getGlassDeviceController(deviceAddress).apply {
            isInitDone.let {
                if(!it) {
                    setInitDoneCallBack {
                        onDeviceValid()
                        clearDoneCallBack()
                    }
                }else {
                    onDeviceValid()
                }
            }
        }

    }

    private fun onDeviceValid() {
        val controller =
            XZDeviceHelper.getBatteryController(deviceAddress)
        // Battery status is read, its current value is shown, and the flow is collected.
        // launchWhenResumed suspends the coroutine while the activity is not resumed.
        lifecycleScope.launchWhenResumed {
            controller.readBatteryStatus()
            binding?.batteryStatus = controller.batteryStatusFlow?.value
            controller.batteryStatusFlow?.collect {
                binding?.batteryStatus = it
            }
        }
        // The current battery level is shown first, then each new level. A null flow or value
        // shows 0. For example, a level of 80 shows "80%" and picks the matching battery image.
        lifecycleScope.launchWhenResumed {
            runOnUiThread {
                binding?.tvBattery?.text =
                    "${controller.batteryLevelFlow?.value ?: 0}%"
                DataBindingAdapters.setBatteryImg(
                    binding?.imgBattery,
                    controller.batteryLevelFlow?.value ?: 0
                )
            }
            controller.batteryLevelFlow?.collect { level ->
                runOnUiThread {
                    binding?.tvBattery?.text = "$level%"
                    DataBindingAdapters.setBatteryImg(binding?.imgBattery, level)
                }
            }
        }
        runOnUiThread {
            val isDisplay = SharedManager.getInstance().isThisDeviceDisplay(deviceAddress)
            binding?.swDisplay?.isChecked = isDisplay
            binding?.deviceUIState = XossDeviceConstants.DeviceUIState.CONNECTED
            binding?.isDeviceInit = true
        }

        // If device info has already been read, the screen is filled in now. Otherwise disReadFlow
        // is collected, and setUpDisInfo runs each time the flow emits true.
        XZDeviceHelper.getDisInfoController(deviceAddress)?.apply {
            disReadFlow.value.let {
                if(it) setUpDisInfo(this)
                else lifecycleScope.launchWhenResumed {
                    this@apply.disReadFlow.collect {
                        if(it) setUpDisInfo(this@apply)
                    }
                }
            }
        }

        // This starts the read chain: brightness first, then sleep time.
        requestScreenLuminance()

    }

    private fun requestScreenLuminance() {
        Log.e("iLens","request Screen Luminance")
        XZDeviceHelper.getGlassDeviceController(deviceAddress).requestScreenLuminance(
            {
                // The flag is cleared before the progress is set from the device value. After
                // that, the sleep time is requested on both success and failure, so the spinner
                // still loads when the brightness read fails.
                isScreenCheckedFromUser = false
                Log.e("ScreenLuminance","Screen Luminance result = $it")
                binding?.seekbarIntensity?.apply {
                    progress = it
                }
                requestTimeOfSleep()
            },
            {
                Log.e("ScreenLuminance","request Screen Luminance failedCallback")
                requestTimeOfSleep()
            }
        )
    }

    private fun requestTimeOfSleep() {
        Log.e("iLens","request time of sleep")
        XZDeviceHelper.getGlassDeviceController(deviceAddress).requestTimeOfSleep(
            { time ->
                if(time <= 0) {
                    binding?.isSleepEnable = false
                    binding?.apply {
                        spTime?.setSelection(0)
                    }
                } else {
                    binding?.isSleepEnable = true
                    val index = dataList.indexOf(TimeOfSleepTypeData.TimeOfSleepTypeDef
                        .fromId(time)?.typeStr
                    )
                    binding?.apply {
                        spTime?.setSelection(index)
                    }
                }
            },
            {

            }
        )
    }

    private fun setTimeOfSleep(time: Int) {
        Log.e("iLens","set Time Of Sleep $time")
        XZDeviceHelper.getGlassDeviceController(deviceAddress)
            ?.setTimeOfSleep(time,
                {
                    // On success, this makes the same UI update as the read path, using the value
                    // that was sent. On failure, only a toast is shown.
                    if(time <= 0) {
                        binding?.isSleepEnable = false
                        binding?.apply {
                            spTime?.setSelection(0)
                        }
                    } else {
                        binding?.isSleepEnable = true
                        val index = dataList.indexOf(TimeOfSleepTypeData.TimeOfSleepTypeDef
                            .fromId(time)?.typeStr
                        )
                        binding?.apply {
                            spTime?.setSelection(index)
                        }
                    }
                },
                {
                    toast(R.string.toast_operate_failed)
                }
            )
    }

    private fun setScreenLuminance(luminance: Int) {
        Log.e("iLens","set Screen Luminance $luminance")
        XZDeviceHelper.getGlassDeviceController(deviceAddress)
            ?.setScreenLuminance(luminance,
                {
                    // The success toast shows the luminance value that was sent.
                    toast("set Screen Luminance $luminance")
                },
                {
                    toast(R.string.toast_operate_failed)
                }
            )
    }
    /**
     * On disconnect, the UI moves to the lost-connection offline state. The battery and
     * device-info collectors are not cancelled here.
     */
    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.deviceUIState = XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST
    }

    override fun onGetDeviceModel(model: String) {
        super.onGetDeviceModel(model)
        binding?.modelName?.text = model
    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        super.onGetDeviceFirmwareVersion(firmwareVersion)
        binding?.versionName?.text = firmwareVersion
    }

    override fun onGetDeviceManufacture(manufacture: String) {
        super.onGetDeviceManufacture(manufacture)
        binding?.manufactureName?.text = manufacture
    }

    /**
     * Nothing happens when disInfo is null. Otherwise the version, model and manufacturer fields
     * are updated on the main thread, and then the bound-device request is launched.
     */
    fun setUpDisInfo(disInfoController: DisInfoController){
        disInfoController.disInfo?.let {
            runOnMainThread{
                binding?.versionName?.text = it.firmwareVersion
                binding?.modelName?.text = it.modelName
                binding?.manufactureName?.text = it.manufacturerName
            }
            // 上传设备信息，告诉服务器哪些设备和人进行了绑定
            xossCoroutineScope.launch {
                delay(300)
                // The bind request is sent after a 300 ms delay. Both its success and failure
                // callbacks are empty, so the screen never shows its result.
                xPairViewModel.boundToXOSS(
                    XPairDeviceBoundParam(
                        it.serialNumber,
                        it.modelName,
                        it.manufacturerName,
                        it.deviceAddress,
                        it.deviceName,
                        it.hardwareVersion
                    ), {}, {}
                )
            }
        }
    }
}
