/*
 * Connects to a BLE device by address with the FastBle BleManager, reads five Device Information
 * characteristics in turn and passes them to a caller-supplied callback. read stores the callback
 * and connects. On success it records the device and calls getDis, which runs a coroutine that
 * awaits each read through innerRead. The results reach the callback in the order manufacturer,
 * firmware, hardware, model, serial. A connect failure or an exception gives the callback five
 * empty strings, and after the reads the stored device is disconnected.
 */
package im.xingzhe.device.sgdevcie.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Context

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.util.AppLog
import im.xingzhe.util.Pop.TaskManager

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

class BleManagerDisReader(val context: Context) {
    /**
     * Shared scope on the Default dispatcher that runs the read sequence started by getDis.
     */
    val bleCoroutineScope = CoroutineScope(Dispatchers.Default)
    val resultCount = 5
    val delayForRead = 200L
    /**
     * Set in onConnectSuccess before getDis runs; the finally block in getDis disconnects this
     * field, not the device passed to getDis.
     */
    var bleDevice: BleDevice? = null
    var currentResultCount = 0
    var manufacture = ""
    var firmwareVersion = ""
    var hardwareVersion = ""
    var model = ""
    var serial = ""
    var mutex = Mutex()
    val taskManager = TaskManager()
    /**
     * Defaults to a callback that ignores its arguments; read replaces it. The argument order is
     * manufacture, firmwareVersion, hardwareVersion, model, serial.
     */
    var callBack: (String, String, String, String, String) -> Unit = { manufacture, firmwareVersion, hardwareVersion, model, serial -> }


    /**
     * The singleton BleManager is initialized with the application from BaseApplication, not with
     * the constructor's context.
     */
    init {
        BleManager.getInstance().init(BaseApplication.get())
    }

    @SuppressLint("MissingPermission")
    fun  getDis(device: BleDevice){
        bleCoroutineScope.launch() {
            try {
                // Each read is awaited before the next one starts, so only one characteristic read
                // is pending at a time, with a 90 ms delay after each read.
                val hv = innerRead(
                    device,
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.toString(),
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC.toString()
                )
                delay(90L)
                val m = innerRead(
                    device,
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.toString(),
                    SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC.toString()
                )
                delay(90L)
                val mo = innerRead(
                    device,
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.toString(),
                    SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC.toString()
                )
                delay(90L)
                val s = innerRead(
                    device,
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.toString(),
                    SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC.toString()
                )
                delay(90L)
                val fv = innerRead(
                    device,
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.toString(),
                    SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC.toString()
                )
                delay(90L)
                // The reads ran in the order hardware, manufacturer, model, serial, firmware, so
                // the values are reordered here to match the callback's parameters. A failed
                // single read leaves "" in its slot, and the other reads still run.
                callBack(m, fv, hv, mo, s)
            }catch (e:Exception){
                e.printStackTrace()
                callBack("", "", "", "", "")
            }finally {
                // Runs after success and after failure alike, so the connection from read is
                // closed after every getDis run.
                bleDevice?.let {
                    BleManager.getInstance().disconnect(it)
                }
            }

        }
    }



    // Reads one characteristic as UTF-8 text; resumes with "" when the read fails.
    suspend fun  innerRead(device: BleDevice,serviceUUID: String, characteristicUUID: String):String =
        suspendCancellableCoroutine<String>{
            var callback: BleReadCallback? = null
            callback = object: BleReadCallback() {
                override fun onReadFailure(exception: BleException?) {
                    callback = null
                    // Resumes only while the continuation is still active, so a callback that
                    // arrives after cancellation is ignored.
                    if (it.isActive) {
                        it.resume("")
                    }

                }

                override fun onReadSuccess(data: ByteArray?) {
                    callback = null
                    if (it.isActive) {
                        it.resume(
                            kotlin.run {
                                // Decodes the bytes as UTF-8; for example, the bytes 0x31 0x2E
                                // 0x30 become "1.0". Null data becomes "".
                                data?.let {
                                    return@run String(data, Charsets.UTF_8)
                                } ?: ""
                            }
                        )
                    }
                }
            }
            BleManager.getInstance().read(device, serviceUUID, characteristicUUID, callback)
            // On cancellation this only clears the local reference; the read request already
            // handed to BleManager is not withdrawn.
            it.invokeOnCancellation {
                callback = null
            }
        }



    @SuppressLint("MissingPermission")
    fun read(address: String, callBack: (String, String, String, String, String) -> Unit) {
        this.callBack = callBack
        BleManager.getInstance().connect(address,object : BleGattCallback() {
            override fun onStartConnect() {
            }

            @SuppressLint("MissingPermission")
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                AppLog.debugTagged("BleException Connect","$exception")
                // On this path getDis never runs, so no disconnect follows.
                callBack( "", "", "", "", "")
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                // Switches to the main dispatcher to store the device and start getDis. If the
                // device is null, nothing is read and the callback is never called.
                bleCoroutineScope.launch(Dispatchers.Main) {
                    if (bleDevice  != null) {
                        this@BleManagerDisReader.bleDevice = bleDevice
                        getDis(bleDevice)
                    }
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            }

        })
    }

}
