/*
 * Base screen for one bonded sensor: it looks up the stored device from the address in the
 * launching intent, listens for connection changes and in-app broadcasts, and forwards each
 * reading to overridable callbacks. initView must run first, because it fills the device, address
 * and type, and it registers the receiver and connection listener that onDestroy later removes.
 * onResume connects the device if it is not yet connected. Otherwise it goes straight to
 * onDeviceConnected, which refreshes the UI and asks for device info by broadcast. Broadcast
 * replies flow through deviceInfoReceiver into the onGet… hooks, whose base versions cache the
 * strings in the public fields.
 */
package im.xingzhe.activity.bluetooth.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import androidx.annotation.CallSuper
import androidx.databinding.ViewDataBinding

import com.orm.SugarRecord

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.DeviceVersionHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.view.BiciAlertDialogBuilder

abstract class BaseSensorActivity<T : ViewDataBinding> : BaseDBActivity<T>(),
    ConnectionListener {

    /**
     * Stored record found by address in initView; null only when no record matches, in which case
     * the activity finishes.
     */
    private var device: Device? = null
    /**
     * Read from the launching intent; requests are sent only while it is non-null.
     */
    internal var deviceAddress: String? = null
    /**
     * Placeholder until initView replaces it with the intent's EXTRA_DEVICE_TYPE (default 2).
     * Battery broadcasts and connection events for other types are ignored.
     */
    protected var deviceType: Int? = 2

    /**
     * Dispatches each registered action to its hook by reading the matching extras. An action with
     * no branch here is received and dropped.
     */
    private val deviceInfoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_READ_DEVICE_INFORMATION_RESULT" -> {
                    val manufacture = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE")
                    val firmwareVersion = intent.getStringExtra("EXTRA_DEVICE_INFORMATION")
                    val hardwareVersion = intent.getStringExtra("EXTRA_HARDWARE_VERSION")
                    val model = intent.getStringExtra("EXTRA_MODEL")
                    val serialNumber = intent.getStringExtra("EXTRA_SERIAL")
                    // A missing battery extra yields 0, and onGetDeviceBattery is still called
                    // with it.
                    val battery = intent.getIntExtra("EXTRA_BATTERY", 0)
                    onGetDeviceBattery(battery)
                    // Each string field is forwarded only when present, so an absent extra keeps
                    // the previously cached value.
                    if (manufacture != null) {
                        onGetDeviceManufacture(manufacture)
                    }
                    if (firmwareVersion != null) {
                        onGetDeviceFirmwareVersion(firmwareVersion)
                    }
                    if (model != null) {
                        onGetDeviceModel(model)
                    }
                    if (serialNumber != null) {
                        onGetDeviceSerial(serialNumber)
                    }
                    if (hardwareVersion != null) {
                        onGetDeviceHardwareVersion(hardwareVersion)
                    }
                }

                "ACTION_HERATRATE_ALERT_SUPPORT" -> {
                    val support = intent.getBooleanExtra("EXTRA_HR_ALERT_FUTURE", false)
                    onHrAlertSupport(support)
                }

                "ACTION_HERATRATE_ALERT_WARN" -> {
                    val enable = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_STATUS", false)
                    val value = intent.getStringExtra("EXTRA_HERATRATE_BELT_WARN")
                    // The threshold arrives as a string. For example, "150" becomes 150.0f and is
                    // forwarded, while a null or non-numeric value such as "abc" skips
                    // onGetHrAlertInfo entirely.
                    val beat = value?.toFloatOrNull()
                    if (beat != null) {
                        onGetHrAlertInfo(enable, beat)
                    }
                }

                "ACTION_HERATRATE_ALERT_WARN_SET_STATUS" -> {
                    val status = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_SET_STATUS", false)
                    onHrAlertEnable(status)
                }

                "ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS" -> {
                    val status = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS", false)
                    onHrAlertDisable(status)
                }

                "ACTION_DEVICE_INFORMATION" -> {
                    val deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0)
                    val manufacture = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE")
                    val firmwareVersion = intent.getStringExtra("EXTRA_DEVICE_INFORMATION")
                    val hardwareVersion = intent.getStringExtra("EXTRA_HARDWARE_VERSION")
                    val model = intent.getStringExtra("EXTRA_MODEL")
                    val serialNumber = intent.getStringExtra("EXTRA_SERIAL")
                    if (firmwareVersion != null) {
                        onGetDeviceFirmwareVersion(firmwareVersion)
                    }
                    if (model != null) {
                        onGetDeviceModel(model)

                        // Saves the reported model under the stored device's address. This happens
                        // only when the device record exists.
                        device?.let {
                            DeviceVersionHelper.setModelVersion(context, it.address, model)
                        }
                    }
                    if (manufacture != null) {
                        onGetDeviceManufacture(manufacture)
                    }
                    // -1 marks an absent capability extra, so the hook sees only real values.
                    val capability = intent.getIntExtra("EXTRA_CSC_FUTURE", -1)
                    if (capability != -1) {
                        onDeviceCSCFuture(capability)
                    }
                    if (serialNumber != null) {
                        onGetDeviceSerial(serialNumber)
                    }
                    if (hardwareVersion != null) {
                        onGetDeviceHardwareVersion(hardwareVersion)
                    }
                }

                "ACTION_BATTERY" -> {
                    val deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0)
                    // Only battery levels for this screen's device type are shown. A broadcast
                    // type of 0 (missing extra) matches only if deviceType is 0.
                    if (deviceType == this@BaseSensorActivity.deviceType) {
                        val battery = intent.getIntExtra("EXTRA_BATTERY", 0)
                        onGetDeviceBattery(battery)
                    }
                }

                "ACTION_BODY_SENSOR_LOCATION" -> {
                    // The safe cast turns a missing or differently typed extra into null, which
                    // skips the hook.
                    val location = intent.getSerializableExtra("EXTRA_BODY_SENSOR_LOCATION") as? BodySensorLocation
                    location?.let {
                        onBodySensorLocation(it)
                    }
                }

                "ACTION_SENSOR_LOCATION" -> {
                    val location = intent.getSerializableExtra("EXTRA_SENSOR_LOCATION") as? SensorLocation
                    location?.let {
                        onSensorLocation(it)
                    }
                }
            }
        }
    }

    protected fun getDevice(): Device? {
        return device
    }

    protected fun setDevice(device: Device?) {
        this.device = device
    }

    fun getDeviceAddress(): String? {
        return deviceAddress
    }

    protected fun setDeviceAddress(deviceAddress: String?) {
        this.deviceAddress = deviceAddress
    }

    /**
     * When false, a disconnect still dismisses the loading dialog and calls onDeviceDisConnected,
     * but shows no toast.
     */
    var isShowDisconnect = true

    /**
     * 设备固件版本
     */
    var firmwareVersion: String = ""

    /**
     * 设备序列号
     */
    var serialNumber: String = ""

    /**
     * 设备硬件版本
     */
    var hardwareVersion: String = ""

    /**
     * 设备型号
     */
    var model: String = ""

    /**
     * 设备生产商
     */
    var manufacture: String = ""

    /**
     * 删除设备
     */
    open fun deleteDevice() {}

    /**
     * Order matters: the type and address must be set before the device lookup and before the
     * listener and receiver start delivering events that compare against them.
     */
    override fun initView(binding: T) {
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 2)
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        device = Device.getByAddress(deviceAddress)
        setupActionBar(true)
        setTitle(device?.name)

        // finish() does not return early, so the listener and receiver below are still registered.
        // onDestroy can then unregister both unconditionally.
        if (device == null) {
            Log.e("BaseSensorActivity", "device == null")
            finish()
        }
        DeviceHelper.registerConnectionStateListener(this)
        registerReceiver()
    }

    /**
     * 解绑设备
     */
    fun unBoundDevice() {
        // Shows a confirmation dialog; nothing is deleted unless the positive button is pressed.
        val builder = BiciAlertDialogBuilder(this)
            .setTitle(R.string.st_forget_sensor)
            .setMessage(R.string.st_are_you_sure_unbind)
            .setPositiveButton(R.string.mine_profile_dialog_btn_unbind) {
                    dialog: DialogInterface?, which: Int ->
                val address = deviceAddress
                // Removes only the rows matching both this address and the current user id, then
                // disconnects that address. With a null address, the deletion and disconnect are
                // skipped, but the screen still closes.
                if (address != null) {
                    val args = arrayOf(address, App.getContext().getUserId_2().toString())
                    SugarRecord.deleteAll(Device::class.java, "address = ? and user_id = ?", *args)
                    DeviceHelper.disconnect(deviceAddress)
                }
                // Refreshes the auto connector after the record is removed, then closes this
                // screen.
                DeviceContext.startAndRefreshAutoConnector()
                finish()
            }
            .setNegativeButton(R.string.str_sync_cancel) { dialog: DialogInterface?, which: Int -> }
        val dialog = builder.show()
        // Tapping outside cancels the dialog, the same as the negative button.
        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Receives state changes for every device, so events are first filtered to the one shown here.
     */
    override fun onConnectionStateChanged(device: SmartDevice?, status: Int, reason: Int) {
        val eventDeviceAddress = device?.address
        // Both type and address must match. A null event device has a null type, so it is rejected
        // whenever deviceType is non-null.
        if (device?.type != deviceType
            || eventDeviceAddress != this.device?.address
        ) {
            return
        }
        when (status) {
            // Status 4 is handled as a disconnect: the loading dialog is dismissed, an optional
            // toast is shown, and the subclass hook is posted to the main thread.
            4 -> {
                // 设备断开连接
                dismissLoadingDialog()
                if (isShowDisconnect) {
                    toast(R.string.st_disconnected)
                }
                runOnMainThread {
                    onDeviceDisConnected()
                }
            }

            // Status 2 is handled as connected, which refreshes the UI and requests device info
            // again.
            2 -> {
                // 设备已经连接
                onDeviceConnected()
            }
        }
    }

    /**
     * Undoes both registrations made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(deviceInfoReceiver)
        DeviceHelper.unregisterConnectionStateListener(this)
    }

    /**
     * 设备正在连接中
     */
    open fun onDeviceConnecting() {}

    /**
     * 设备已连接
     */
    open fun onDeviceConnected() {
        // Requires a non-null device and throws otherwise. Every connect, and every resume while
        // already connected, ends with a fresh info request.
        onDeviceRefresh(device!!)
        readDeviceInfo()
    }

    /**
     * 设备已断开
     */
    open fun onDeviceDisConnected() {}

    /**
     * 收到设备的状态，页面应该根据设备刷新UI
     *
     * @param device 设备
     */
    @CallSuper
    open fun onDeviceRefresh(device: Device) {}

    /**
     * 收到设备的CSC能力字段
     *
     * @param future
     */
    open fun onDeviceCSCFuture(future: Int) {}

    /**
     * 收到设备的低压告警功能支持
     *
     * @param support
     */
    open fun onDeviceAlarmSupport(support: Boolean) {}

    /**
     * 收到设备的低压告警信息
     *
     * @param enable
     */
    open fun onDeviceAlarmDisable(enable: Boolean) {}

    /**
     * 收到设备的电量信息
     *
     * @param battery
     */
    open fun onGetDeviceBattery(battery: Int) {}

    /**
     * 收到设备的固件版本信息
     *
     * @param firmwareVersion
     */
    @CallSuper
    open fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        // Caches the value for later reads. An override that skips super leaves firmwareVersion
        // stale.
        this.firmwareVersion = firmwareVersion
    }

    /**
     * 收到设备的硬件版本信息
     *
     * @param hardwareVersion
     */
    @CallSuper
    open fun onGetDeviceHardwareVersion(hardwareVersion: String) {
        this.hardwareVersion = hardwareVersion
    }

    /**
     * 收到设备的型号信息
     *
     * @param model
     */
    @CallSuper
    open fun onGetDeviceModel(model: String) {
        this.model = model
    }

    /**
     * 收到设备的制造商信息
     *
     * @param manufacture
     */
    @CallSuper
    open fun onGetDeviceManufacture(manufacture: String) {
        this.manufacture = manufacture
    }

    /**
     * 收到设备的序列号信息
     *
     * @param serial
     */
    @CallSuper
    open fun onGetDeviceSerial(serial: String) {
        serialNumber = serial
    }

    /**
     * 收到设备的心率预警功能支持
     *
     * @param support
     */
    open fun onHrAlertSupport(support: Boolean) {}

    /**
     * 收到设备的心率预警信息
     *
     * @param beat
     */
    open fun onGetHrAlertInfo(enable: Boolean, beat: Float) {}

    /**
     * 收到设备心率预警设置状态
     *
     * @param enable
     */
    open fun onHrAlertEnable(enable: Boolean) {}

    /**
     * 收到设备心率预警关闭状态
     *
     * @param disable
     */
    open fun onHrAlertDisable(disable: Boolean) {}

    override fun onResume() {
        super.onResume()

        // An empty address stands in when there is no device, so the connectivity check still
        // receives a string.
        val deviceAddress = device?.address ?: ""
        if (!DeviceHelper.isConnected(deviceAddress)) {
            // Starts a connection and shows the connecting state. Completion arrives later through
            // onConnectionStateChanged with status 2.
            DeviceHelper.connect(device)
            onDeviceConnecting()
        } else {
            onDeviceConnected()
        }
    }

    /**
     * Sends an ordered broadcast limited to this app's package, carrying the device type and
     * address so the handler can target one device.
     */
    open fun readDeviceInfo() {
        if (deviceAddress != null) {
            val intent = Intent("ACTION_READ_DEVICE_INFORMATION")
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(intent, null)
        }
    }

    /**
     * Battery request, using the same addressing and package restriction as readDeviceInfo.
     */
    open fun requestBattery() {
        if (deviceAddress != null) {
            val intent = Intent("ACTION_REQUEST_BATTERY")
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(intent, null)
        }
    }

    /**
     * Device-information request, using the same guard and extras as the other two requests.
     */
    open fun requestDeviceInfo() {
        if (deviceAddress != null) {
            val intent = Intent("ACTION_REQUEST_DEVICE_INFORMATION")
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(intent, null)
        }
    }

    /**
     * 收到设备人体与传感器的实时接触状态
     */
    open fun onBodySensorLocation(bodySensorLocation: BodySensorLocation) {}

    /**
     * 收到设备人体与传感器的接触状态
     */
    open fun onSensorLocation(sensorLocation: SensorLocation) {}

    /**
     * Covers every action deviceInfoReceiver handles, plus a few with no branch there. Subclasses
     * may override this to change the filter.
     */
    open fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_BATTERY")
        intentFilter.addAction("ACTION_DEVICE_INFORMATION")
        intentFilter.addAction("ACTION_CADENCE_DATAS")
        intentFilter.addAction("ACTION_PRESSURE_DATAS")
        intentFilter.addAction("ACTION_READ_DEVICE_INFORMATION_RESULT")
        intentFilter.addAction("ACTION_HERATRATE_ALERT_SUPPORT")
        intentFilter.addAction("ACTION_HERATRATE_ALERT_WARN")
        intentFilter.addAction("ACTION_HERATRATE_ALERT_WARN_SET_STATUS")
        intentFilter.addAction("ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS")
        intentFilter.addAction("ACTION_BODY_SENSOR_LOCATION")
        intentFilter.addAction("ACTION_SENSOR_LOCATION")

        // 升级 Android 13 后，需要手动设置 receiver export
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deviceInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(deviceInfoReceiver, intentFilter)
        }
    }

}
