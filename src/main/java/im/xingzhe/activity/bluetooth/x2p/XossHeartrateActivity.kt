/*
 * Shows a heart-rate belt's live reading, its device details and its high-heart-rate alarm,
 * reacting to callbacks from the base sensor activity. The heart rate arrives through a view
 * model's LiveData. Battery, firmware, maker, model and body location arrive as overridden
 * callbacks and are copied into the binding. The alarm state lives in alarmValue and the binding's
 * isAlarEnable flag; the switch, the picker dialog and the device's replies all read and write
 * both. A loading dialog is shown before each alarm write to the controller and is dismissed in
 * onHrAlertEnable or onHrAlertDisable, while connection callbacks show or hide the content panel.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossHeartrateBinding
import im.xingzhe.devicelist.BleSensorDataViewModel
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation
import im.xingzhe.lib.devices.utils.DeviceManagerHelper
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.NumberPickerDialog

/**
 * 心率带交互Activity
 */
open class XossHeartrateActivity constructor(
    private val layoutId: Int = R.layout.activity_xoss_heartrate
): BaseSensorActivity<ActivityXossHeartrateBinding>() {

    /**
     * Supplies heartRateLiveData, whose first pair element initView shows as the current reading.
     */
    private val sensorViewModel: BleSensorDataViewModel by viewModelWithScope("XossHeartrate")

    /**
     * Created on first use and then reused, so showAlarmPicker sets the listener, range and
     * default again on every showing.
     */
    private var pickerDialog: NumberPickerDialog? = null

    /**
     * 注意这个值的改动条件
     */
    private var alarmValue = 0f

    /**
     * The picker ranges from 60 to 220, and its default is the known threshold or 150 when
     * alarmValue is 0. A pick is stored in alarmValue before the device confirms it and is sent
     * truncated, so 152.7 becomes 152. If the dialog closes while alarmValue is still 0, the
     * switch flag is set back to off.
     */
    private fun showAlarmPicker() {
        if (pickerDialog == null) {
            pickerDialog = NumberPickerDialog(context)
        }

        pickerDialog?.let {
            it.setNumberPickListener(object : NumberPickerDialog.NumberPickListener {
                override fun onNumberPick(value: Float) {
                    alarmValue = value
                    showLoadingDialog(R.string.dialog_loading, true)
                    val controller = DeviceManagerHelper.getHeartRateBeltController(deviceAddress)
                    controller?.setWarnHr(value.toInt())
                }

                override fun onDialogDismiss() {
                    if(alarmValue == 0f) {
                        binding?.setIsAlarEnable(false)
                    }
                }
            })
            it.setMaxNumber(220f)
            it.setMiniNumber(60f)
            val value = if(alarmValue != 0f) alarmValue else 150f
            it.setDefaultValue(value)
            it.show()
        }
    }

    override fun initView(binding: ActivityXossHeartrateBinding) {
        super.initView(binding)
        binding.deviceName = device?.name
        // True when the name contains "xoss" in any letter case, and null when the device or its
        // name is null.
        binding.isXossDevice = device?.name?.lowercase()?.contains("xoss")
        val liveData = sensorViewModel.heartRateLiveData
        liveData.observe(this, Observer {
            if (it != null) {
                binding.heartrateView.text = "${it.first}"
            }
        })
        binding.unbindBtn.setOnClickListener { unBoundDevice() }
    }

    override fun getLayoutId(): Int = layoutId

    override fun onBodySensorLocation(bodySensorLocation: BodySensorLocation) {
        super.onBodySensorLocation(bodySensorLocation)
        binding?.let{
            it.setBodySensorLocation(bodySensorLocation)
        }
    }

    /**
     * Calls the base class's onHrAlertEnable with the inverted flag rather than this class's
     * override, so the switch, label and loading dialog are not updated here.
     */
    override fun onDeviceAlarmDisable(disabled: Boolean) {
        super.onHrAlertEnable(!disabled)
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        binding?.let {
            it.llContent?.visibility = View.VISIBLE
        }
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.let {
            it.llContent?.visibility = View.GONE
        }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.let {
            it.llContent?.visibility = View.GONE
        }
    }

    override fun onDeviceRefresh(device: Device) {
        val controller = DeviceManagerHelper.getHeartRateBeltController(deviceAddress)
        super.onDeviceRefresh(device)
        binding?.let {
            // The listener is attached again on every refresh and replaces the previous one.
            it.heartrateSwitcher?.setOnCheckedChangeListener { buttonView, isChecked ->
                // A change made through the binding already matches isAlarEnable; a user's turn
                // does not.
                val fromUser = binding?.isAlarEnable != isChecked
                binding?.setIsAlarEnable(isChecked)
                // Turning the switch off clears the value, so turning it on again opens the
                // picker. Turning it on by hand with a known value sends that value to the device.
                if(!isChecked) {
                    showLoadingDialog(R.string.dialog_loading, true)
                    val controller = DeviceManagerHelper.getHeartRateBeltController(deviceAddress)
                    controller?.closeWarnHr()
                    alarmValue = 0f
                } else if (alarmValue == 0f) {
                    showAlarmPicker()
                } else if (fromUser) {
                    showLoadingDialog(R.string.dialog_loading, true)
                    val controller = DeviceManagerHelper.getHeartRateBeltController(deviceAddress)
                    controller?.setWarnHr(alarmValue.toInt())
                }
            }
        }
        // Tapping the alarm row opens the picker whatever the switch state is.
        binding?.llAlarm?.setOnClickListener {
            showAlarmPicker()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onGetDeviceBattery(value: Int) {
        super.onGetDeviceBattery(value)
        binding?.let {
            it.batteryIndicator?.setBattery(value, true)
        }
    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        super.onGetDeviceFirmwareVersion(firmwareVersion)
        binding?.let {
            it.versionName?.text = firmwareVersion
        }
    }

    override fun onGetDeviceManufacture(manufacture: String) {
        super.onGetDeviceManufacture(manufacture)
        binding?.let {
            it.manufactureName?.text = manufacture
        }
    }

    override fun onGetDeviceModel(model: String) {
        super.onGetDeviceModel(model)
        binding?.let {
            it.modelName?.text = model
        }
    }

    /**
     * The threshold is stored before onHrAlertEnable runs, so the label shows it; for example,
     * enabled with 160 sets the label to "160".
     */
    override fun onGetHrAlertInfo(enabled: Boolean, threshold: Float) {
        super.onGetHrAlertInfo(enabled, threshold)
        this.alarmValue = threshold
        onHrAlertEnable(enabled)
    }

    /**
     * Clearing alarmValue after the device disables the alarm means the next switch-on opens the
     * picker instead of resending an old value.
     */
    override fun onHrAlertDisable(disabled: Boolean) {
        super.onHrAlertDisable(disabled)
        dismissLoadingDialog()
        binding?.let {
            it.setIsAlarEnable(!disabled)
        }
        this.alarmValue = 0f
    }

    override fun onHrAlertEnable(enabled: Boolean) {
        super.onHrAlertEnable(enabled)
        dismissLoadingDialog()
        binding?.let {
            it.setIsAlarEnable(enabled)
        }
        // The label is rewritten only on enable, so while the alarm is off it keeps its last text.
        if(enabled) {
            binding?.let {
                it.tvHeartrateAlarm?.text = "${alarmValue.toInt()}"
            }
        }
    }

    /**
     * When the alarm is supported, initWarnHr is called on the belt controller; if no controller
     * exists for deviceAddress, only a debug line is logged.
     */
    override fun onHrAlertSupport(supported: Boolean) {
        binding?.let {
            it.setIsAlertSupport(supported)
        }
        if (supported) {
            val controller = DeviceManagerHelper.getHeartRateBeltController(deviceAddress)
            if(controller != null) {
                controller.initWarnHr()
            } else {
                AppLog.d("getHeartRateBeltController" ,"getHeartRateBeltController   null")
            }
        }
    }

    override fun onSensorLocation(sensorLocation: SensorLocation) {
        super.onSensorLocation(sensorLocation)
    }
}
