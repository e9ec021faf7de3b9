/*
 * Drives the settings screen for one paired sensor. It loads the stored Device whose address came
 * with the launching intent. Each onResume runs the permission, location and Bluetooth checks,
 * then either starts a connection or treats the sensor as already connected. A connection to the
 * matching sensor sends app-private ordered broadcasts asking for battery level and device
 * information. Replies reach deviceInfoReceiver, which unpacks the extras and hands them to the
 * empty open hooks that subclasses override to show the data. The receiver and the connection
 * listener are registered in initView and released in onDestroy.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.annotation.CallSuper
import androidx.databinding.ViewDataBinding

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.tool.BluetoothPermissionDialog
import im.xingzhe.device.sgdevcie.tool.PermissionConstants
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.DeviceManagerHelper
import im.xingzhe.lib.devices.utils.DeviceVersionHelper
import im.xingzhe.lib.kt.hasContent
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.DeviceEnableHelper
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements ConnectionListener so DeviceHelper can report connection changes; subclasses supply
 * the binding type and override the open hooks.
 */
abstract class BaseSensorActivity<T : ViewDataBinding> : BaseDBActivity<T>(), ConnectionListener{

    /**
     * Set once in initView from the stored record; onDeviceConnected dereferences it with !!, so
     * it must be non-null by the time a connection is reported.
     */
    protected var device : Device? = null

    internal var deviceAddress: String? = null
    /**
     * Set only inside the coroutine launched by activateDeviceIfNecessary; the check there reads
     * it before launching.
     */
    private var activated: Boolean = false
    /**
     * Compared with the type of every connection event and battery or information broadcast; the
     * intent default of 2 replaces this initial value in initView.
     */
    internal var deviceType: Int? = 2

    /**
     * These four start empty and are filled only by the onGet* hooks below, so a subclass
     * overriding those hooks must call super to keep them.
     */
    private var firmwareVersion = ""
    private var serial = ""
    private var model = ""
    private var manufacture = ""

    /**
     * When false, a matching disconnect still dismisses the loading dialog and calls
     * onDeviceDisConnected, but shows no toast.
     */
    var isShowDisconnect : Boolean = true

    override fun initView(binding: T) {
        // Missing extras fall back to type 2 and a null address.
        deviceType = intent.getIntExtra(DEVICE_TYPE, 2)
        deviceAddress = intent.getStringExtra(DEVICE_ADDRESS)
        device = Device.getByAddress(deviceAddress)
        setupActionBar(true)
        title = device?.name
        // Ends the screen when no stored record matches the address, because later steps such as
        // onDeviceConnected rely on device.
        if(device == null) {
            finish()
        }

        // Both registrations here are undone in onDestroy; they must stay paired.
        DeviceHelper.registerConnectionStateListener(this)

        registerReceiver()
    }


    open fun activateDeviceIfNecessary(){
        val deviceName = device?.name ?: ""
        val deviceAddress = device?.address ?: ""
        // Proceeds only when serial, manufacturer, model, name and address are all non-empty; the
        // firmware version is not checked. Before the info reply arrives the fields are empty, so
        // the call does nothing.
        if(!activated && serial.hasContent() && manufacture.hasContent() && model.hasContent() && deviceName.hasContent() && deviceAddress.hasContent() ) {
            xossCoroutineScope.launch(Dispatchers.IO) {
                try {
                    activated = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    open fun onBodySensorLocation(bodySensorLocation: BodySensorLocation) {

    }

    open fun onSensorLocation(sensorLocation: SensorLocation) {

    }

    override fun onConnectionStateChanged(smartDevice: SmartDevice?, state: Int, extra: Int) {
          // Events for other sensors are ignored: both the type and the address must match. A null
          // smartDevice gives a null type, which never equals deviceType.
          if(smartDevice?.type == deviceType && smartDevice?.address == device?.address) {
              when(state) {
                  // State 2 goes to the connected path; every state other than 2 and 4 is ignored.
                  2 -> {
                      onDeviceConnected()
                  }
                  4 -> {
                      dismissLoadingDialog()
                      if(isShowDisconnect) {
                          toast(R.string.st_disconnected)
                      }
                      onDeviceDisConnected()
                  }
              }
          }
    }

    open fun onDeviceDisConnected() {

    }

    open fun onDeviceConnecting() {

    }

    /**
     * Posts to the main thread, so subclasses may touch views; the battery and info requests
     * answer later through deviceInfoReceiver.
     */
    open fun onDeviceConnected() {
        runOnMainThread {
            onDeviceRefresh(device!!)
            requestBattery()
            readDeviceInfo()
        }
    }

    /**
     * Subclasses must call super, or the body-sensor and sensor locations cached by the
     * controllers are never passed to their hooks.
     */
    @CallSuper
    open fun onDeviceRefresh(device: Device) {
        // Either controller may be null for this address; the matching hook is then skipped.
        val controller = DeviceManagerHelper.getBodySensorController(deviceAddress)
        controller?.bodySensorLocation?.let { onBodySensorLocation(it) }

        val sensorLocationController = DeviceManagerHelper.getSensorLocationController(deviceAddress)
        sensorLocationController?.sensorLocation?.let { onSensorLocation(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(deviceInfoReceiver)
        DeviceHelper.unregisterConnectionStateListener(this)
    }

    open fun registerReceiver() {
        val filter = IntentFilter().apply {
            // Actions with no branch in deviceInfoReceiver, such as the cadence and pressure ones,
            // reach its empty else branch.
            addAction("ACTION_BATTERY")
            addAction("ACTION_DEVICE_INFORMATION")
            addAction("ACTION_CADENCE_DATAS")
            addAction("ACTION_PRESSURE_DATAS")
            addAction("ACTION_READ_DEVICE_INFORMATION_RESULT")
            addAction("ACTION_HERATRATE_ALERT_SUPPORT")
            addAction("ACTION_HERATRATE_ALERT_WARN")
            addAction("ACTION_HERATRATE_ALERT_WARN_SET_STATUS")
            addAction("ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS")

            addAction("ACTION_BODY_SENSOR_LOCATION")
            addAction("ACTION_SENSOR_LOCATION")
        }

        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // this app reach it; older versions take no flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deviceInfoReceiver , filter , RECEIVER_NOT_EXPORTED)
        }else{
            registerReceiver(deviceInfoReceiver , filter)
        }
    }


    override fun onResume() {
        super.onResume()

        // From API 31 the Bluetooth runtime permissions are requested; below that, location and
        // Bluetooth.
        val perms = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionConstants.PERMISSIONS_BLUETOOTH_REQUIRED_S
        }else{
            PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED
        }
        // The checks short-circuit in order: permissions, with a bottom sheet if a rationale is
        // needed, then location permission only on API 23–30, then GPS enabled, then Bluetooth
        // enabled with request code 11. Any failure skips the connect step on this resume.
        if( checkAndRequestPermissionsWithRationale(perms , object: IPermissionInspector.PermissionRationaleCallback {
                override fun onRequestRationale(callback: IPermissionInspector.PermissionRationaleConfirmCallback?) {
                    BluetoothPermissionDialog.show(supportFragmentManager , RationaleBottomSheetHandler(callback))
                }

                override fun onUnShowRationale() {

                }

            } ) &&
            (DeviceEnableHelper.isSdkVersionAboveS() || !DeviceEnableHelper.isSdkVersionAboveM() || DeviceEnableHelper.checkGPSPermission(activity)) &&
            DeviceEnableHelper.checkGpsEnabled(activity) &&
            DeviceEnableHelper.checkBluetoothEnable(activity , 11)  ) {
            // An existing connection is not redone; the screen just runs the connected path again
            // to refresh its data.
            if(!DeviceHelper.isConnected(device?.address)) {
                DeviceHelper.connect(device)
                runOnMainThread {
                    onDeviceConnecting()
                }
            }else {
                runOnMainThread {
                    onDeviceConnected()
                }
            }
        }
    }

    open fun readDeviceInfo() {
        if(deviceAddress != null) {
            // The address and type extras say which sensor the reply is for; setPackage keeps the
            // ordered broadcast inside this app.
            val readDevice = Intent("ACTION_READ_DEVICE_INFORMATION")
            readDevice.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            readDevice.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            readDevice.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(readDevice, null)
        }
    }

    open fun requestBattery() {
        if(deviceAddress != null) {
            val readDevice = Intent("ACTION_REQUEST_BATTERY")
            readDevice.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            readDevice.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            readDevice.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(readDevice, null)
        }
    }

    open fun requestDeviceInfo() {
        if(deviceAddress != null) {
            val intent = Intent("ACTION_REQUEST_DEVICE_INFORMATION")
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.setPackage(App.getContext().packageName)
            sendOrderedBroadcast(intent, null)
        }
    }

    open fun unBoundDevice() {
        DialogUtil.adjustDialogGravityCenter(AlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure)
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int ->
                    dialog?.dismiss()
                }
                .setPositiveButton(R.string.st_forget) { dialog, which ->
                    xossCoroutineScope.launch(Dispatchers.IO){
                        // Runs off the main thread: deletes the stored record, disconnects, then
                        // calls the deleteDevice hook before waiting 300 ms and leaving the screen
                        // on the main thread.
                        val byAddress = Device.getByAddress(deviceAddress)
                        byAddress?.delete()
                        DeviceHelper.disconnect(deviceAddress)
                        deleteDevice()
                        delay(300)
                        withContext(Dispatchers.Main) {
                            onBackPressed()
                        }
                    }
                }.show()
        )
    }

    /**
     * 解绑设备时调用
     */
    open fun deleteDevice() {

    }

    open fun onHrAlertEnable(enabled : Boolean){

    }

    /**
     * 如果enabled为false 那么说明设备不支持此功能
     * **/
    open fun onHrAlertSupport(supported : Boolean) {

    }

    /**
     * 关闭
     * **/
    open fun onHrAlertDisable(disabled : Boolean) {

    }


    /**
     * 如果支持 则获取到的结果
     * enabled代表开启状态
     * threshold 为提醒的阈值
     * **/
    open fun onGetHrAlertInfo(enabled : Boolean , threshold : Float) {

    }

    open fun onDeviceAlarmSupport(supported : Boolean) {

    }

    open fun onDeviceAlarmDisable(disabled : Boolean) {

    }

    open fun onDeviceCSCFuture(value: Int) {

    }

    /**
     * 获取电量
     * **/
    open fun onGetDeviceBattery(value: Int) {

    }

    /**
     * Each of these four setters caches its value for the activateDeviceIfNecessary check before
     * any subclass override adds to it.
     */
    open fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        this.firmwareVersion = firmwareVersion
    }

    open fun onGetDeviceSerial(serial: String) {
        this.serial = serial
    }

    open fun onGetDeviceModel(model: String) {
        this.model = model
    }

    open fun onGetDeviceManufacture(manufacture: String) {
        this.manufacture = manufacture
    }

    /**
     * Forwards each reply to its hook. Only the battery and device-information branches compare
     * type or address; the others act on any broadcast with that action.
     */
    private val deviceInfoReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                "ACTION_HERATRATE_ALERT_SUPPORT" -> {
                    val support = intent.getBooleanExtra("EXTRA_HR_ALERT_FUTURE", false)
                    onHrAlertSupport(support)
                }
                "ACTION_HERATRATE_ALERT_WARN" -> {
                    val status: Boolean = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_STATUS", false)
                    val warnStr: String? = intent.getStringExtra("EXTRA_HERATRATE_BELT_WARN")
                    if (warnStr != null) {
                        // The threshold arrives as text and is parsed to a Float; nothing is
                        // forwarded when the extra is absent.
                        onGetHrAlertInfo(status , warnStr.toFloat())
                    }
                }
                "ACTION_HERATRATE_ALERT_WARN_SET_STATUS" -> {
                    val opening: Boolean = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_SET_STATUS", false)
                    onHrAlertEnable(opening)
                }
                "ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS" -> {
                    val close: Boolean = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS", false)
                    onHrAlertDisable(close)
                }
                "ACTION_BATTERY" -> {
                    val type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0)
                    // The type defaults to 0 when absent, so the battery is forwarded only when
                    // the sender's type matches deviceType.
                    if (type == deviceType) {
                        val devBattery = intent.getIntExtra("EXTRA_BATTERY", 0)
                        onGetDeviceBattery(devBattery)
                    }
                }
                "ACTION_READ_DEVICE_INFORMATION_RESULT" -> {
                    val manufacture : String? = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE")
                    val versionName : String? = intent.getStringExtra("EXTRA_DEVICE_INFORMATION")
                    val model : String? = intent.getStringExtra("EXTRA_MODEL")
                    val serial : String? = intent.getStringExtra("EXTRA_SERIAL")
                    val batteryLevel : Int = intent.getIntExtra("EXTRA_BATTERY" ,0)
                    // Any null or empty field makes it ask again with requestDeviceInfo, yet the
                    // non-null values below are still passed on, even empty ones.
                    if (manufacture == null || versionName == null || model == null || serial == null || manufacture.isEmpty() || versionName.isEmpty() || model.isEmpty() || serial.isEmpty()) {
                        requestDeviceInfo()
                    }
                    //没有返回电量 去时广播查询
                    if (batteryLevel == 0) {
                        requestBattery()
                    } else {
                        onGetDeviceBattery(batteryLevel)
                    }
                    manufacture?.apply {
                        onGetDeviceManufacture(manufacture)
                    }
                    versionName?.apply {
                        onGetDeviceFirmwareVersion(versionName)
                    }
                    model?.apply {
                        onGetDeviceModel(model)
                    }
                    serial?.apply {
                        onGetDeviceSerial(serial)
                    }
                }
                "ACTION_DEVICE_INFORMATION" -> {
                    //传过来此参数新增型号 厂商id 序列号
                    val type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0)
                    val address : String? = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
                    // The address is checked only when the broadcast carries one; without it, any
                    // broadcast of the matching type is accepted.
                    if (type != deviceType || (address != null && address != deviceAddress)) return
                    intent.getStringExtra("EXTRA_DEVICE_INFORMATION")?.apply {
                        onGetDeviceFirmwareVersion(this)
                    }
                    intent.getStringExtra("EXTRA_MODEL")?.apply {
                        // The model string is also stored through DeviceVersionHelper under the
                        // device's address, but only when device is set.
                        onGetDeviceModel(this)

                        device?.let { id->
                            DeviceVersionHelper.setModelVersion(context , id.address ,this)
                        }
                    }
                    intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE")?.apply {
                        onGetDeviceManufacture(this)
                    }
                    // -1 marks an absent extra, so onDeviceCSCFuture sees only values that were
                    // actually sent.
                    intent.getIntExtra("EXTRA_CSC_FUTURE" , -1).apply {
                        if (this != -1) {
                            onDeviceCSCFuture(this)
                        }
                    }
                    intent.getStringExtra("EXTRA_SERIAL")?.apply {
                        onGetDeviceSerial(this)
                    }
                }
                "ACTION_BODY_SENSOR_LOCATION" ->{
                    // The extra is cast straight to the location type; a null extra skips the
                    // hook.
                    intent.getSerializableExtra("EXTRA_BODY_SENSOR_LOCATION")?.apply {
                        onBodySensorLocation(this as BodySensorLocation)
                    }
                }
                "ACTION_SENSOR_LOCATION" ->{
                    intent.getSerializableExtra("EXTRA_SENSOR_LOCATION")?.apply {
                        onSensorLocation(this as SensorLocation)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Callers put the address and type under these keys when starting the screen; the broadcasts
     * use the same literal strings.
     */
    companion object{
        const val DEVICE_ADDRESS : String = "EXTRA_DEVICE_ADDRESS"
        const val DEVICE_TYPE : String = "EXTRA_DEVICE_TYPE"
        const val DEVICE_NAME : String = "EXTRA_DEVICE_NAME"
    }
}
