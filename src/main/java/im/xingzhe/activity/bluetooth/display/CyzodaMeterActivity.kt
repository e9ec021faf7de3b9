/*
 * Shows a connected bike meter's state: connection status, battery level and status, firmware and
 * model details, and a switch for whether this device is the display device. Connection callbacks
 * from the base sensor activity drive it. On connect, the glass controller must finish
 * initialising before onDeviceValid starts the battery collectors and reads device information.
 * Those collectors are kept in deviceValidJobs, so a later validation cancels the earlier ones
 * first. Once device information is available, setUpDisInfo fills the text views and, after a
 * short delay, passes the details to the view model's boundToXOSS.
 */
package im.xingzhe.activity.bluetooth.display

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.databinding.ActivityCyzodaBikeMeterBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.viewModelWithScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * layoutId defaults to the bike meter layout and is what getLayoutId hands to the base class.
 */
class CyzodaMeterActivity(
    private val layoutId: Int = R.layout.activity_cyzoda_bike_meter
) : BaseSensorActivity<ActivityCyzodaBikeMeterBinding>() {

    /**
     * Read from the launching intent in initView; null when the extra is absent, which selects the
     * default logo.
     */
    var deviceName: String? = null

    /**
     * Holds every coroutine started by onDeviceValid, including the one waiting for device
     * information, so a repeated call cancels and replaces them instead of stacking duplicate
     * collectors.
     */
    private val deviceValidJobs = mutableListOf<Job>()

    override fun getLayoutId() = layoutId

    /**
     * If the activity closes before the glass controller finishes initialising, its pending done
     * callback is cleared so onGlassInitDone is not run for this closed activity.
     */
    override fun onDestroy() {
        val glassController = DeviceFacade.getGlassDeviceController(deviceAddress)
        if (glassController?.isInitDone == false) glassController.clearDoneCallBack()
        super.onDestroy()
    }

    /**
     * Used only by setUpDisInfo to bind the device.
     */
    val xPairViewModel: XPairViewModel by viewModelWithScope<XPairViewModel>("CyzodaMeterActivity")

    /**
     * Opens GlassDeviceActivity for the same device address, passing a device type extra alongside
     * the address.
     */
    private fun startGlassDeviceActivity() {
        val intent = Intent(context, GlassDeviceActivity::class.java)
        intent.putExtra(
            "EXTRA_DEVICE_TYPE",
            37
        )
        intent.putExtra(
            "EXTRA_DEVICE_ADDRESS",
            deviceAddress
        )
        startActivity(intent)
    }

    /**
     * Flips the stored display flag for this address and mirrors the new value on the switch; for
     * example, stored false becomes true and the switch is checked. With a null binding only the
     * preference changes.
     */
    private fun toggleThisDeviceDisplay(binding: ActivityCyzodaBikeMeterBinding?) {
        val isDisplayDevice =
            AppPreferences.getInstance().isThisDeviceDisplay(deviceAddress)
        AppPreferences.getInstance()
            .setThisDeviceDisplay(deviceAddress, !isDisplayDevice)
        binding?.swDisplay?.isChecked = !isDisplayDevice
    }

    private fun unbindDeviceFromView() {
        unBoundDevice()
    }

    /**
     * The done callback is cleared once it has fired, so the controller no longer holds this
     * activity's lambda.
     */
    private fun onGlassInitDone(
        glassDeviceController: GlassDeviceController,
    ) {
        onDeviceValid()
        glassDeviceController.clearDoneCallBack()
    }

    /**
     * It first cancels any jobs from an earlier call, then starts two collectors that run while
     * resumed. One reads battery status and value, shows the current status, then follows status
     * updates. The other shows the current level, then follows level updates on the UI thread.
     */
    private fun onDeviceValid() {
        val batteryController = DeviceFacade.getBatteryController(deviceAddress)
        deviceValidJobs.forEach { it.cancel() }
        deviceValidJobs.clear()
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            batteryController.readBatteryStatus()
            batteryController.readBatteryValue()
            binding?.setBatteryStatus(batteryController.batteryStatusFlow?.value)
            batteryController.batteryStatusFlow?.collect {
                binding?.setBatteryStatus(it)
            }
        }
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            runOnUiThread {
                updateBatteryUi(batteryController)
            }
            batteryController.batteryLevelFlow?.collect {
                runOnUiThread { updateBatteryLevelUi(it) }
            }
        }
        runOnUiThread {
            updateDeviceUi()
        }
        // Device information may not be read yet. If disReadFlow is already true it is applied at
        // once; otherwise a collector waits for it to turn true. A null controller skips this
        // step.
        val disInfo = DeviceFacade.getDisInfoController(deviceAddress)
        disInfo?.run {
            if (disReadFlow.value) {
                setUpDisInfo(this)
            } else {
                // wait until the device information has been read
                deviceValidJobs += lifecycleScope.launchWhenResumed {
                    // Each true emission calls setUpDisInfo again, so a repeated read refreshes
                    // the views and binds again.
                    disReadFlow.collect { read ->
                        if (read) {
                            setUpDisInfo(disInfo)
                        }
                    }
                }
            }
        }
    }

    private fun updateBatteryUi(controller: BatteryController) {
        binding?.tvBattery?.let {
            // A missing level flow shows as 0%, and the image is chosen from that same 0.
            val level = controller.batteryLevelFlow?.value ?: 0
            it.text = "${level}%"
        }
        val level = controller.batteryLevelFlow?.value ?: 0
        BindingAdapters.setBatteryImg(binding?.imgBattery, level)
    }

    private fun updateBatteryLevelUi(level: Int) {
        binding?.tvBattery?.let {
            it.text = "${level}%"
        }
        BindingAdapters.setBatteryImg(binding?.imgBattery, level)
    }

    /**
     * Marks the UI as connected and initialised, and syncs the switch with the stored display
     * flag.
     */
    private fun updateDeviceUi() {
        val isThisDeviceDisplay =
            AppPreferences.getInstance().isThisDeviceDisplay(deviceAddress)
        binding?.swDisplay?.let {
            it.isChecked = isThisDeviceDisplay
        }
        binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
        binding?.setIsDeviceInit(true)
    }

    fun setUpDisInfo(disInfo: DisInfoController) {
        // Nothing happens while the controller holds no info.
        disInfo.disInfo?.let {
            runOnMainThread {
                binding?.run {
                    versionName.text = it.firmwareVersion
                    modelName.text = it.modelName
                    manufactureName.text = it.manufacturerName
                }
            }
            // Binding waits 300 ms after the views are filled. The success and failure callbacks
            // passed below are empty, so this screen does not react to the outcome.
            xossCoroutineScope.launch {
                delay(300)
                val param = XPairDeviceBoundParam(
                    it.serialNumber, it.modelName, it.manufacturerName,
                    it.deviceAddress, it.deviceName, it.hardwareVersion
                )
                xPairViewModel.boundToXOSS(
                    param,
                    {
                    },
                    {
                    }
                )
            }
        }
    }

    /**
     * Until the glass controller reports that initialisation is done, validation is deferred to
     * its callback; if it is already done, validation runs directly.
     */
    override fun onDeviceConnected() {
        super.onDeviceConnected()
        val glassController = DeviceFacade.getGlassDeviceController(deviceAddress)
        if (!glassController.isInitDone) {
            glassController.setInitDoneCallBack {
                onGlassInitDone(glassController)
            }
        } else {
            onDeviceValid()
        }
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECTING)
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST)
    }

    /**
     * Chooses the logo by device name. Any name containing tx850 in any letter case, for example
     * "Meter-TX850", gets the tx850 image. Any other name, or no name, gets the tx700 image. It
     * then wires the test, display and unbind actions.
     */
    override fun initView(binding: ActivityCyzodaBikeMeterBinding) {
        super.initView(binding)
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME")
        if (deviceName != null) {
            if (deviceName!!.lowercase().contains("tx850")) {
                binding.imgLogo.setImageResource(R.drawable.ic_device_tx850)
            } else {
                binding.imgLogo.setImageResource(R.drawable.ic_device_tx700)
            }
        } else {
            binding.imgLogo.setImageResource(R.drawable.ic_device_tx700)
        }
        setupActionBar(true)
        binding.deviceType = deviceType
        setTitle(deviceName)
        binding.btnTest.setOnClickListener {
            startGlassDeviceActivity()
        }
        binding.llDisplay.setOnClickListener {
            toggleThisDeviceDisplay(binding)
        }
        binding.txtUnbind.setOnClickListener {
            unbindDeviceFromView()
        }
    }

}
