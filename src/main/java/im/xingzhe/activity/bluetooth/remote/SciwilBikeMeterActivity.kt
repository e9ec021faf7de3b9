/*
 * Shows a connected bike-meter sensor's connection state, battery, device info and a per-device
 * display switch. Connection callbacks from the base sensor activity set the UI state. Once the
 * device's controller reports that its init is done, onDeviceValid starts coroutines that copy
 * battery flows into the binding and waits until device info has been read. setUpDisInfo then
 * fills in the version, model and manufacturer and, after a short delay, registers the device
 * through XPairViewModel. The display switch reads and writes the same per-address flag in
 * SharedManager.
 */
package im.xingzhe.activity.bluetooth.remote

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.databinding.ActivitySciwilBikeMeterBinding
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor that
 * Android needs to create the activity.
 */
class SciwilBikeMeterActivity(
    private val layoutId: Int = R.layout.activity_sciwil_bike_meter
): BaseSensorActivity<ActivitySciwilBikeMeterBinding>() {

    /**
     * Taken from the launching intent and also used as the screen title. It stays null when the
     * extra is missing.
     */
    var deviceName: String? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    val xPairViewModel by viewModelWithScope<XPairViewModel>("SciwilBikeMeterActivity")

    override fun initView(binding: ActivitySciwilBikeMeterBinding) {
        super.initView(binding)

        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME")
        setupActionBar(true)
        binding.deviceType = deviceType
        title = deviceName

        binding.btnTest.setOnClickListener {
            val intent = Intent(context, GlassDeviceActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_TYPE", 37)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            startActivity(intent)
        }

        // Flips the stored flag and sets the switch to the new value, so both stay in step. For
        // example, a stored true becomes false and the switch is unchecked.
        binding.llDisplay.setOnClickListener {
            val isThisDeviceDisplay = SharedManager.getInstance().isThisDeviceDisplay(deviceAddress)
            SharedManager.getInstance().setThisDeviceDisplay(deviceAddress, isThisDeviceDisplay.not())
            binding.swDisplay?.isChecked = isThisDeviceDisplay.not()
        }
        binding.txtUnbind.setOnClickListener {
            unBoundDevice()
        }
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        // Only the UI state changes here. Battery and info views are filled in later, by
        // onDeviceValid.
        binding?.deviceUIState = XossDeviceConstants.DeviceUIState.CONNECTING
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()

        // If init isn't done yet, the callback runs onDeviceValid once and then clears itself, so
        // a later init doesn't call it again.
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        if (controller.isInitDone() == false) {
            controller.setInitDoneCallBack {
                onDeviceValid()
                controller.clearDoneCallBack()
            }
        } else {
            onDeviceValid()
        }


    }

    private fun onDeviceValid() {
        val batteryController = XZDeviceHelper.getBatteryController(deviceAddress)
        // Requests a fresh battery status, shows the flow's current value, then keeps updating
        // while the activity is resumed.
        lifecycleScope.launchWhenResumed {
            batteryController.readBatteryStatus()
            binding?.batteryStatus = (batteryController.getBatteryStatusFlow()?.value)
            batteryController.getBatteryStatusFlow()?.collect {
                binding?.batteryStatus = (it)
            }
        }

        lifecycleScope.launchWhenResumed {
            runOnUiThread {
                // Falls back to 0 when there is no level flow or value, so the view shows "0%"
                // instead of staying blank.
                binding?.tvBattery?.text = "${batteryController.getBatteryLevelFlow()?.value ?: 0}" + "%"
                DataBindingAdapters.setBatteryImg(binding?.imgBattery, batteryController.getBatteryLevelFlow()?.value ?: 0)
            }

            batteryController.getBatteryLevelFlow()?.collect {
                runOnUiThread {
                    binding?.tvBattery?.text = "$it" + "%"
                    DataBindingAdapters.setBatteryImg(binding?.imgBattery, it)
                }
            }
        }
        // Sets the switch from the stored flag and marks the device as connected and initialised
        // in the binding.
        runOnUiThread {
            val isThisDeviceDisplay = SharedManager.getInstance().isThisDeviceDisplay(deviceAddress)

            binding?.swDisplay?.isChecked = isThisDeviceDisplay
            binding?.deviceUIState = (XossDeviceConstants.DeviceUIState.CONNECTED)
            binding?.isDeviceInit = (true)
        }

        val disInfoController = XZDeviceHelper.getDisInfoController(deviceAddress)
        if (disInfoController != null) {
            // If the info is already read, it is applied at once. Otherwise the read flow is
            // collected, and setUpDisInfo runs on each emission of true.
            if (disInfoController.getDisReadFlow().value) {
                setUpDisInfo(disInfoController)
            } else {
                lifecycleScope.launchWhenResumed {
                    disInfoController.getDisReadFlow().collect {
                        if (it) {
                            setUpDisInfo(disInfoController)
                        }
                    }
                }
            }
        }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        // The battery and info collectors stay alive. Only the shown state changes to offline.
        binding?.deviceUIState = (XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST)
    }

    fun setUpDisInfo(disInfoController: DisInfoController) {
        val disInfo = disInfoController.getDisInfo()
        if (disInfo != null) {
            // Fills the version, model and manufacturer views on the main thread.
            runOnMainThread {
                binding?.versionName?.text = disInfo.firmwareVersion
                binding?.modelName?.text = disInfo.modelName
                binding?.manufactureName?.text = disInfo.manufacturerName
            }

            // Waits 300 ms, then sends the device's identity to XOSS. Both callbacks are empty, so
            // the result doesn't change this screen.
            xossCoroutineScope.launch {
                delay(300)

                xPairViewModel.boundToXOSS(
                    XPairDeviceBoundParam(
                        sn = disInfo.serialNumber,
                        model = disInfo.modelName,
                        manufacturer = disInfo.manufacturerName,
                        ble_mac = disInfo.deviceAddress,
                        ble_name = disInfo.deviceName,
                        hw_rev = disInfo.hardwareVersion,
                    ),
                    successCallback = {},
                    failedCallback = {}
                )
            }
        }
    }
}
