/*
 * Shows one Bluetooth bike light and lets the user control it: power, light mode, high or low beam
 * and intensity, plus battery, device information and a firmware update link. Once the light's
 * controller has finished initialising, refreshDeviceState starts lifecycle-bound collectors on
 * the battery, light-status and device-info flows. It keeps their Jobs so a later refresh cancels
 * the earlier ones. Status emissions redraw the controls. The FromUser flags keep those redraws
 * from being sent back to the light as user commands. User actions go through DeviceFacade's light
 * controller, whose success and failure callbacks close the loading dialog or show a toast. Device
 * info triggers a firmware request, and the observed result shows or hides the update link.
 */
package im.xingzhe.activity.bluetooth.light

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.databinding.ActivityLightDeviceBinding
import im.xingzhe.databinding.BindingAdapters.setBatteryImg
import im.xingzhe.device.sgdevcie.update.FirmwareUpdateViewModel
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightBeamMode
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.ble.light.LightDeviceController
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.util.ui.FAST_CLICK_THRSHOLD
import im.xingzhe.util.ui.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All constructor parameters have defaults, so Kotlin also generates the no-argument constructor
 * that Android needs to create the activity; layoutId only picks which layout getLayoutId returns.
 */
class LightCL600XDeviceActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_light_device
) : BaseSensorActivity<ActivityLightDeviceBinding>() {

    override fun getLayoutId(): Int = layoutId

    /**
     * The view model is obtained under a fixed string key through viewModelWithScope; its LiveData
     * is observed in initView.
     */
    val firmwareUpdateViewModel by viewModelWithScope<FirmwareUpdateViewModel>("LightCL600XDeviceActivity")

    /**
     * A value of true means the next radio-group change came from a tap.
     * setUpUIByLightMachineStatus sets it to false just before checking a button itself, and
     * onLightModeChecked consumes that one event and sets the flag back to true.
     */
    var isLightModeCheckedFromUser = true
    var isLightBeamCheckedFromUser = true
    /**
     * Cleared by setUpUIByLightMachineStatus before it moves the seek bar; onStartTrackingTouch
     * sets it to true again whenever the user touches the bar.
     */
    var isLightIntensityCheckedFromUser = true

    /**
     * Holds the collectors started by refreshDeviceState; that method cancels and clears them
     * first, so a reconnect never leaves two collectors updating the same views.
     */
    private val refreshJobs = mutableListOf<Job>()

    /**
     * The command depends on the last reported status, not on what the switcher image shows; with
     * no controller for the address, nothing happens.
     */
    private fun toggleLight() {
        val lightDeviceController = DeviceFacade.getLightDeviceController(deviceAddress)
        if (lightDeviceController != null) {
            // If no status has been reported yet, the light counts as off, so the first tap sends
            // LightOn.
            val isOn = lightDeviceController.lightMachineStatusFlow?.value?.isLightOn ?: false
            if (isOn) {
                lightDeviceController.setLightMode(
                    LightMode.Off,
                    {
                        onLightOffSuccess()
                    },
                    {
                        onLightOffFailure()
                    })
            } else {
                lightDeviceController.setLightMode(
                    LightMode.LightOn,
                    {
                        onLightOnSuccess()
                    },
                    {
                        onLightOnFailure()
                    })
            }
        }
    }

    private fun onLightOffSuccess() {

    }

    private fun onLightOffFailure() {
        toast(R.string.toast_operate_failed)
    }

    private fun onLightOnSuccess() {

    }

    private fun onLightOnFailure() {
        toast(R.string.toast_operate_failed)
    }

    /**
     * 开关灯
     */
    private fun onToggleLightClick(view: View) {
        toggleLight()
    }

    /**
     * The checked id maps to a LightMode command. Ids outside the three mode buttons are ignored.
     */
    private fun onLightModeChecked(group: RadioGroup, checkedId: Int) {
        // Example: the light reports SOSFlash while "always" is checked. The flag becomes false
        // and the flash button gets checked, so this branch resets the flag and returns without
        // sending SOSFlash back to the light.
        if (!isLightModeCheckedFromUser) {
            isLightModeCheckedFromUser = true
            return
        }
        when (checkedId) {
            R.id.rb_light_mode_always -> {
                // 设置常亮
                setLightMode(LightMode.LightOn)
            }
            R.id.rb_light_mode_flash -> {
                // 设置SOS闪烁
                setLightMode(LightMode.SOSFlash)
            }
            R.id.rb_light_mode_smooth_flash -> {
                // 设置爆闪
                setLightMode(LightMode.Flash3Hz)
            }
        }
    }

    /**
     * 设置远光灯
     */
    private fun onHighBeamClick(view: View) {
        // The beam highlight moves at once, before the light confirms; a later status emission
        // sets it again from the reported beamMode.
        setLightBeam(LightBeamMode.HighBeam)
        setHighBeamButtonSelected()
    }

    private fun onHighBeamButtonClick(view: View) {
        setLightBeam(LightBeamMode.HighBeam)
        setHighBeamButtonSelected()
    }

    /**
     * 设置近光灯
     */
    private fun onLowBeamClick(view: View) {
        setLightBeam(LightBeamMode.LowBeam)
        setLowBeamButtonSelected()
    }

    private fun onLowBeamButtonClick(view: View) {
        setLightBeam(LightBeamMode.LowBeam)
        setLowBeamButtonSelected()
    }

    private fun onFirmwareUpdateClick(view: View) {
        // An empty string is passed when the address or device is null, so the intro screen always
        // receives non-null arguments.
        UpdateDeviceIntroActivity.start(
            this, deviceAddress ?: "", getDevice()?.name ?: ""
        )
    }

    private fun onUnbindClick(view: View) {
        unBoundDevice()
    }

    private fun showTip(action: TipAction) {
        action.msg?.let { snack(it) }
    }

    /**
     * Called once the controller reports that initialisation has finished; the callback is then
     * cleared so this activity no longer stays registered on the controller.
     */
    private fun onInitDone(controller: LightDeviceController) {
        refreshDeviceState()
        controller.clearDoneCallBack()
    }

    /**
     * Launching on Main through lifecycleScope lets callers on any thread update the bound state,
     * and the update is dropped once the activity is destroyed.
     */
    fun setUILightState(lightDeviceState: LightDeviceState) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.deviceState = lightDeviceState
        }
    }

    private fun hideLightSwitcher() {
        binding?.lightSwitcherImage?.visibility = View.GONE
    }

    private fun showLoadingView() {
        binding?.progressBar?.visibility = View.VISIBLE
    }

    private fun showLightSwitcher() {
        binding?.lightSwitcherImage?.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        binding?.progressBar?.visibility = View.GONE
    }

    private fun refreshDeviceState() {
        // Earlier collectors must be cancelled first; otherwise each reconnect would add another
        // set collecting into the same binding.
        refreshJobs.forEach { it.cancel() }
        refreshJobs.clear()
        binding?.batteryLow = false
        // Posting to each view's queue runs the visibility changes on the UI thread, after the
        // posts made by onDeviceConnecting.
        binding?.lightSwitcherImage?.post {
            showLightSwitcher()
        }
        binding?.progressBar?.post {
            hideLoadingView()
        }
        val lightDeviceController = DeviceFacade.getLightDeviceController(deviceAddress)
        // 电池状况、电量
        val c = DeviceFacade.getBatteryController(deviceAddress)
        // launchWhenResumed suspends the collector while the activity is not resumed. A read is
        // requested, the current value is shown, and then every later battery status update is
        // shown.
        refreshJobs += lifecycleScope.launchWhenResumed {
            c.readBatteryStatus()
            binding?.batteryStatus = c.batteryStatusFlow?.value
            c.batteryStatusFlow?.collect {
                binding?.batteryStatus = it
            }
        }
        // The current level is drawn first, so the views are filled in before the first emission.
        refreshJobs += lifecycleScope.launchWhenResumed {
            runOnUiThread {
                updateBatteryUi(c)
            }
            c.batteryLevelFlow?.collect {
                runOnUiThread {
                    updateBatteryViews(it)
                }
            }
        }
        // 灯开关、模式、强度
        refreshJobs += lifecycleScope.launchWhenResumed {
            // Every status emission redraws power, mode, beam and intensity through
            // setUpUIByLightMachineStatus.
            lightDeviceController?.lightMachineStatusFlow?.collect {
                setUpUIByLightMachineStatus(it)
            }
        }
        // Asks the light for a fresh status, which should reach the collector above through
        // lightMachineStatusFlow.
        lightDeviceController?.readLightMachineStatus()
        val disInfoController = DeviceFacade.getDisInfoController(deviceAddress)
        disInfoController?.let { controller ->
            if (controller.disReadFlow.value) {
                setUpDisInfo(controller.disInfo)
            } else {
                refreshJobs += lifecycleScope.launchWhenResumed {
                    controller.disReadFlow.collect {
                        if (it) {
                            setUpDisInfo(controller.disInfo)
                        }
                    }
                }
            }
        }
    }

    private fun updateBatteryUi(controller: BatteryController) {
        // A missing level counts as 0, so the battery shows as low with "0%". A level of 10 counts
        // as low; a level of 11 does not.
        binding?.batteryLow = (controller.batteryLevelFlow?.value?.toInt() ?: 0) <= 10
        binding?.batteryText?.text = "${controller.batteryLevelFlow?.value?.toInt() ?: 0}%"
        setBatteryImg(binding?.batteryImage, controller.batteryLevelFlow?.value?.toInt() ?: 0)
    }

    /**
     * Does the same as updateBatteryUi, but with a level received from batteryLevelFlow.
     */
    private fun updateBatteryViews(battery: Int) {
        binding?.batteryLow = battery <= 10
        binding?.batteryText?.text = "${battery}%"
        setBatteryImg(binding?.batteryImage, battery)
    }

    /**
     * A null status shows the light as OFF and changes none of the radio buttons or beam
     * highlights.
     */
    fun setUpUIByLightMachineStatus(lightMachineStatus: LightMachineStatus?) {
        // UI上显示灯的开关
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.machineStatus = lightMachineStatus
            if (lightMachineStatus?.isLightOn == true) {
                setUILightState(LightDeviceState.ON)
            } else {
                setUILightState(LightDeviceState.OFF)
            }
            // UI上显示灯的模式
            if (lightMachineStatus?.modeType == LightMode.LightOn) {
                // The flag is set only when the button is not already checked. Checking a button
                // that is already checked fires no change event, so the flag would stay false and
                // swallow the user's next real tap.
                if (binding?.lightModeAlwaysButton?.isChecked == false) {
                    isLightModeCheckedFromUser = false
                    binding?.lightModeAlwaysButton?.isChecked = true
                }
            } else if (lightMachineStatus?.modeType == LightMode.SOSFlash) {
                if (binding?.lightModeFlashButton?.isChecked == false) {
                    isLightModeCheckedFromUser = false
                    binding?.lightModeFlashButton?.isChecked = true
                }
            } else if (lightMachineStatus?.modeType == LightMode.Flash3Hz) {
                if (binding?.lightModeSmoothFlashButton?.isChecked == false) {
                    isLightModeCheckedFromUser = false
                    binding?.lightModeSmoothFlashButton?.isChecked = true
                }
            }

            // A beam mode other than LowBeam or HighBeam leaves the current highlight as it is.
            if (lightMachineStatus?.beamMode == LightBeamMode.LowBeam) {
                setLowBeamButtonSelected()
            } else if (lightMachineStatus?.beamMode == LightBeamMode.HighBeam) {
                setHighBeamButtonSelected()
            }
            // UI上显示灯光强度
            if (binding?.intensitySeekBar?.progress != lightMachineStatus?.intensity) {
                isLightIntensityCheckedFromUser = false
                binding?.intensitySeekBar?.progress = lightMachineStatus?.intensity ?: 0
            }
        }
    }

    /**
     * The layout and its text are selected together, and the other beam's pair is cleared, so only
     * one beam ever looks active.
     */
    private fun selectHighBeamUi() {
        binding?.highBeamLayout?.isSelected = true
        binding?.highBeamText?.isSelected = true
        binding?.lowBeamLayout?.isSelected = false
        binding?.lowBeamText?.isSelected = false
    }

    private fun selectLowBeamUi() {
        binding?.highBeamLayout?.isSelected = false
        binding?.highBeamText?.isSelected = false
        binding?.lowBeamLayout?.isSelected = true
        binding?.lowBeamText?.isSelected = true
    }

    /**
     * 设置远光灯或是近光灯
     * @param mode [LightBeamMode.HighBeam] or [LightBeamMode.LowBeam]
     */
    private fun setLightBeam(mode: LightBeamMode) {
        val lightDeviceController = DeviceFacade.getLightDeviceController(deviceAddress)
        showLoadingDialog(R.string.loading, false)
        lightDeviceController?.setLightBeam(mode, {
            onLightBeamSuccess()
        }, {
            onLightBeamFailure()
        })
    }

    private fun onLightBeamSuccess() {
        dismissLoadingDialog()
    }

    private fun onLightBeamFailure() {
        dismissLoadingDialog()
        toast(R.string.toast_operate_failed)
    }

    /**
     * 设置灯光强度
     */
    private fun setLightIntensity(intensity: Int) {
        val lightDeviceController = DeviceFacade.getLightDeviceController(deviceAddress)
        lightDeviceController?.setLightIntensity(intensity, {
            onLightIntensitySuccess()
        }, {
            onLightIntensityFailure()
        })
    }

    private fun onLightIntensitySuccess() {
    }

    private fun onLightIntensityFailure() {
        toast(R.string.toast_operate_failed)
    }

    /**
     * Only calls made after a real tap on a mode radio button reach this method; the loading
     * dialog is closed by either callback.
     */
    private fun setLightMode(mode: LightMode) {
        val lightDeviceController = DeviceFacade.getLightDeviceController(deviceAddress)
        showLoadingDialog(R.string.loading, false)
        lightDeviceController?.setLightMode(
            mode,
            {
                onLightModeSuccess()
            }, {
                onLightModeFailure()
            }
        )
    }

    private fun onLightModeSuccess() {
        dismissLoadingDialog()
    }

    private fun onLightModeFailure() {
        dismissLoadingDialog()
        toast(R.string.toast_operate_failed)
    }

    /**
     * 设置近光灯按钮选中状态
     */
    fun setLowBeamButtonSelected() {
        runOnUiThread {
            selectLowBeamUi()
        }
    }

    /**
     * 设置远光灯按钮选中状态
     */
    fun setHighBeamButtonSelected() {
        runOnUiThread {
            selectHighBeamUi()
        }
    }

    /**
     * The callback passed to the firmware request does nothing; the outcome reaches the screen
     * through releaseFirmwareDetailEntity and tipsMutableLiveData, which initView observes.
     */
    private fun onFirmwareRequestResult(code: Int?, msg: String) {
    }

    /**
     * The text views are filled on the main thread. After a 300 ms delay, the firmware request is
     * sent with model, serial, manufacturer, firmware and hardware versions from the same DisInfo.
     */
    private fun setUpDisInfo(c: DisInfo) {
        runOnMainThread {
            binding?.versionText?.text = c.firmwareVersion
            binding?.modelNameText?.text = c.modelName
            binding?.manufactureNameText?.text = c.manufacturerName
        }
        xossCoroutineScope.launch {
            delay(300)
            // 请求获取固件信息
            firmwareUpdateViewModel.requestFirmwareForNormalDevice(
                c.modelName, c.serialNumber, c.manufacturerName, c.firmwareVersion, c.hardwareVersion, ::onFirmwareRequestResult
            )
        }
    }

    /**
     * If the controller is still initialising, the refresh is postponed to its init-done callback
     * and this call returns; otherwise the refresh runs at once.
     */
    override fun onDeviceConnected() {
        super.onDeviceConnected()
        val deviceController = DeviceFacade.getLightDeviceController(deviceAddress)!!
        if (!deviceController.isInitDone()) {
            deviceController.setInitDoneCallBack {
                onInitDone(deviceController)
            }
            return
        }
        refreshDeviceState()
    }

    override fun onDestroy() {
        val lightController = DeviceFacade.getLightDeviceController(deviceAddress)
        // A callback registered by onDeviceConnected may still be pending; clearing it stops the
        // controller from calling onInitDone on a destroyed activity.
        if (lightController?.isInitDone() == false) lightController.clearDoneCallBack()
        super.onDestroy()
    }

    /**
     * Shows the disconnected state, with a progress bar in place of the switcher;
     * refreshDeviceState reverses both views once the light is ready.
     */
    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        setUILightState(LightDeviceState.UNCONNECTED)
        binding?.lightSwitcherImage?.post {
            hideLightSwitcher()
        }
        binding?.progressBar?.post {
            showLoadingView()
        }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        setUILightState(LightDeviceState.UNCONNECTED)
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, extra: Bundle?): Boolean {
        // Returning true marks the close message as handled and finishes the screen; every other
        // message returns false.
        if (what == R.id.msg_close_device_home) {
            finish()
            return true
        }
        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    /**
     * init view
     */
    override fun initView(binding: ActivityLightDeviceBinding) {
        super.initView(binding)
        binding.lightSwitcherImage.setOnClickListener { view -> onToggleLightClick(view) }
        binding.lightModeGroup.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int -> onLightModeChecked(radioGroup, checkedId) }
        binding.highBeamText.setOnClickListener { view -> onHighBeamClick(view) }
        binding.highBeamLayout.setOnClickListener { view -> onHighBeamButtonClick(view) }
        binding.lowBeamText.setOnClickListener { view -> onLowBeamClick(view) }
        binding.lowBeamLayout.setOnClickListener { view -> onLowBeamButtonClick(view) }
        // onProgressChanged does nothing, so dragging sends no commands. Only releasing the bar
        // sends the intensity, unless isFastClick reports true for FAST_CLICK_THRSHOLD.
        binding.intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isLightIntensityCheckedFromUser = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Mirrors the mode-radio flag. Because onStartTrackingTouch has already set it to
                // true, a touch release normally goes through to setLightIntensity.
                if (!isLightIntensityCheckedFromUser) {
                    isLightIntensityCheckedFromUser = true
                    return
                }
                if (!binding.intensitySeekBar.isFastClick(FAST_CLICK_THRSHOLD)) {
                    setLightIntensity(seekBar?.progress ?: 0)
                }
            }

        })
        binding.goFirmwareUpdateText.setOnClickListener { view -> onFirmwareUpdateClick(view) }
        binding.unbindButton.setOnClickListener { view -> onUnbindClick(view) }

        // need_update from the released firmware entity shows the update link when true and hides
        // it when false.
        fun applyFirmwareUpdateVisibility(entity: FirmwareDetailEntity) {
            if (entity.need_update) {
                binding.goFirmwareUpdateText.visibility = View.VISIBLE
            } else {
                binding.goFirmwareUpdateText.visibility = View.GONE
            }
        }
        // The launch body runs once, on the first resume, so the observer is registered once and
        // then follows the activity's lifecycle.
        lifecycleScope.launchWhenResumed {
            firmwareUpdateViewModel.releaseFirmwareDetailEntity.observe(this@LightCL600XDeviceActivity) {
                applyFirmwareUpdateVisibility(it)
            }
        }
        // Each tip that carries a message is shown as a snackbar; a tip whose msg is null shows
        // nothing.
        firmwareUpdateViewModel.tipsMutableLiveData.observe(this) {
            showTip(it)
        }
    }
}
