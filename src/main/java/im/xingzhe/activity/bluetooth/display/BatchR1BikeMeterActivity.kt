/*
 * Shows a bike meter's connection state, battery, firmware details and display toggle, driven by
 * the connection callbacks inherited from BaseSensorActivity. On connect, the activity either
 * waits for the glass controller's init-done callback or goes straight to onDeviceValid.
 * onDeviceValid restarts the battery and device-info coroutines and marks the UI as connected.
 * Those coroutines are kept in deviceValidJobs, so a repeated validation cancels the old
 * collectors before starting new ones. When device info becomes readable, setUpDisInfo fills the
 * version fields and, after a delay, asks XPairViewModel to bind the device to the account.
 */
package im.xingzhe.activity.bluetooth.display

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.databinding.ActivityBatchR1BikeMeterBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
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

class BatchR1BikeMeterActivity @JvmOverloads constructor(private val layoutId :Int = R.layout.activity_batch_r1_bike_meter,
) :BaseSensorActivity<ActivityBatchR1BikeMeterBinding>()  {
    val xPairViewModel by viewModelWithScope<XPairViewModel>("SciwilBikeMeterActivity")
    var deviceName: String? = null
    /**
     * Holds every coroutine started by onDeviceValid; it is cancelled and emptied at the start of
     * each call, so collectors from an earlier connection do not pile up.
     */
    private val deviceValidJobs = mutableListOf<Job>()
    override fun getLayoutId() = layoutId

    override fun onDestroy() {
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        // With a null controller the comparison with false fails, so the callback is cleared only
        // when a controller exists and its init is still pending.
        if (glassDeviceController?.isInitDone == false) glassDeviceController.clearDoneCallBack()
        super.onDestroy()
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        // Unlike onDestroy, this dereferences the controller without a null check.
        if (!glassDeviceController.isInitDone) {
            // The callback validates the device and then unregisters itself, so it acts once per
            // registration.
            glassDeviceController.setInitDoneCallBack { onGlassInitDone(this, glassDeviceController) }
        } else {
            onDeviceValid()
        }
    }


    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.deviceUIState = DeviceUIState.CONNECTING
    }
    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.deviceUIState = DeviceUIState.OFFLINE_CONNECTION_LOST
    }

    override fun initView(binding: ActivityBatchR1BikeMeterBinding) {
        super.initView(binding)
        // The name may be absent from the intent, in which case the title is set to null.
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME")
        setupActionBar(true)
        binding.deviceType = deviceType
        title = deviceName
        binding.btnTest.setOnClickListener { openGlassDeviceDetail(this, it) }
        binding.llDisplay.setOnClickListener { toggleDeviceDisplay(this, binding, it) }
        binding.txtUnbind.setOnClickListener { unbindDevice(this, it) }
    }
    
    private fun openGlassDeviceDetail(activity: BatchR1BikeMeterActivity, view: View) {
        val intent = Intent(activity.context, GlassDeviceActivity::class.java)
        // Opens the detail screen with the fixed type value 37 and this device's address.
        intent.putExtra("EXTRA_DEVICE_TYPE", 37)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
        activity.startActivity(intent)
    }
    
    private fun toggleDeviceDisplay(activity: BatchR1BikeMeterActivity, binding: ActivityBatchR1BikeMeterBinding?, view: View) {
        // Reads the stored flag, writes its inverse and mirrors that on the switch; for example,
        // stored true becomes stored false and the switch is unchecked.
        val display = AppPreferences.getInstance().isThisDeviceDisplay(activity.deviceAddress)
        AppPreferences.getInstance().setThisDeviceDisplay(activity.deviceAddress, !display)
        binding?.swDisplay?.isChecked = !display
    }
    
    private fun unbindDevice(activity: BatchR1BikeMeterActivity, view: View) {
        activity.unBoundDevice()
    }

    private fun onGlassInitDone(activity: BatchR1BikeMeterActivity, glassDeviceController: GlassDeviceController) {
        activity.onDeviceValid()
        glassDeviceController.clearDoneCallBack()
    }

    private fun onDeviceValid() {
        val batteryController = DeviceFacade.getBatteryController(deviceAddress)
        deviceValidJobs.forEach { it.cancel() }
        deviceValidJobs.clear()
        // launchWhenResumed pauses this block while the activity is not resumed. It requests a
        // fresh status, shows the current value at once, then follows updates. If the flow is
        // null, collect is skipped.
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            batteryController.readBatteryStatus()
            binding?.batteryStatus = batteryController.batteryStatusFlow?.value
            batteryController.batteryStatusFlow?.collect {
                binding?.batteryStatus = it
            }
        }
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            // The current level is drawn before collecting, so the view is filled even if the flow
            // emits nothing new.
            runOnUiThread { showBatteryLevel(this@BatchR1BikeMeterActivity, batteryController) }
            batteryController.batteryLevelFlow?.collect {
                runOnUiThread { updateBatteryLevel(this@BatchR1BikeMeterActivity, it) }
            }
        }
        runOnUiThread { updateDeviceUi(this) }
        val disInfoController = DeviceFacade.getDisInfoController(deviceAddress)
        if (disInfoController != null) {
            // If the info has already been read, it is applied immediately. Otherwise the
            // collector waits for a true emission, and it stays active, so every later true calls
            // setUpDisInfo again.
            if (disInfoController.disReadFlow.value) {
                setUpDisInfo(disInfoController)
            } else {
                deviceValidJobs += lifecycleScope.launchWhenResumed {
                    disInfoController.disReadFlow.collect {
                        if (it) {
                            setUpDisInfo(disInfoController)
                        }
                    }
                }
            }
        }

    }

    private fun showBatteryLevel(
        activity: BatchR1BikeMeterActivity,
        batteryController: BatteryController
    ) {
        // A null flow or value is shown as 0, giving "0%" and the matching battery image.
        activity.binding?.tvBattery?.text = "${batteryController.batteryLevelFlow?.value ?: 0}%"
        BindingAdapters.setBatteryImg(activity.binding?.imgBattery, batteryController.batteryLevelFlow?.value ?: 0)
    }

    private fun updateBatteryLevel(
        activity: BatchR1BikeMeterActivity,
        level: Int
    ) {
        activity.binding?.tvBattery?.text = "${level}%"
        BindingAdapters.setBatteryImg(activity.binding?.imgBattery, level)
    }

    private fun updateDeviceUi(activity: BatchR1BikeMeterActivity) {
        val toggle = AppPreferences.getInstance()
            .isThisDeviceDisplay(activity.deviceAddress)
        activity.binding?.swDisplay?.isChecked = toggle
        activity.binding?.deviceUIState = DeviceUIState.CONNECTED
        // Sets the connected state and the init flag together, after the saved display preference
        // has been applied to the switch.
        activity.binding?.isDeviceInit = true
    }

    private fun setUpDisInfo(disInfoController: DisInfoController) {
        val disInfo = disInfoController.disInfo
        // With no info available, neither the text fields nor the account binding are touched.
        if (disInfo != null) {
            runOnMainThread {
                binding?.versionName?.text = disInfo.firmwareVersion
                binding?.modelName?.text = disInfo.modelName
                binding?.manufactureName?.text = disInfo.manufacturerName
            }
            // Bind the device to the account after a short delay
            xossCoroutineScope.launch {
                // The success and failure callbacks below are empty, so the outcome of the binding
                // does not show in this screen.
                delay(300)
                xPairViewModel.boundToXOSS(
                    XPairDeviceBoundParam(
                        disInfo.serialNumber,
                        disInfo.modelName,
                        disInfo.manufacturerName,
                        disInfo.deviceAddress,
                        disInfo.deviceName,
                        disInfo.hardwareVersion,
                    ), {
                    }, {
                    })
            }
        }
    }

}
