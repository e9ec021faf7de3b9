/*
 * Forwards BLE work for a sensor to a list of service modules, over either its own GATT connection
 * or a wrapped AbsBleDevice given to the constructor. Modules are registered through
 * setUpServices. Once services are discovered, onServicesDiscovering captures and initializes each
 * module in registration order on an IO coroutine, then calls initializeDone, which sets
 * initializationState and fires initializeCallBack. Notifications and reads arriving at
 * SensorBluetoothCallback are passed to every captured module, and MTU calls go to the wrapped
 * device when one exists.
 */
package im.xingzhe.lib.devices.ble.ble.base

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import androidx.annotation.CallSuper
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallbackCompat
import im.xingzhe.lib.devices.core.ble.AbsBleDevice
import im.xingzhe.lib.devices.core.ble.IDeviceLogger
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

/**
 * 蓝牙的设备基类,封装了蓝牙的基本操作,蓝牙的一些操作全部交给功能类去处理,自己只是一个转发的功能
 */
abstract class BaseBleSensorDevice(device: SmartDevice,
                                    val absBleDevice: AbsBleDevice? = null) : AbsBleDevice(device), IDeviceLoggerContainer {

    /**
     * Assigned once in init before the own-connection branch passes it to init.
     */
    val context: BaseApplication

    val mutex = Mutex()

    /**
     * Starts false, becomes true in initializeDone and returns to false whenever the connection
     * listener reports state 4.
     */
    var initializationState: Boolean = false

    /**
     * Invoked from initializeDone, which runs inside the Dispatchers.IO coroutine of
     * onServicesDiscovering, so it runs on an IO thread.
     */
    var initializeCallBack: (() -> Unit)? = null

    var mLogger: IDeviceLogger? = null

    /**
     * 已开发的功能模块
     */
    var services: MutableList<BaseBleService> = mutableListOf()

    init {
        context = BaseApplication.get()
        if (absBleDevice != null) {
            // The lambda routes service discovery of the wrapped device into this class's
            // onServicesDiscovering, so the modules are captured against
            // absBleDevice.bluetoothGatt.
            AbsBleDeviceWrapper(absBleDevice,SensorBluetoothCallback(client = absBleDevice)) { onServicesDiscovering() }
            absBleDevice.registerConnectionListener { _, state, _ ->
                if (state == 4) {
                    this.initializationState = false
                }
            }
        } else {
            // Without a wrapped device, this object owns the connection and the callback is bound
            // to itself.
            this.init(context, device.address, SensorBluetoothCallback(this))
            registerConnectionListener { _, state, _ ->
                if (state == 4) {
                    this.initializationState = false
                }
            }
        }
    }

    var tempMtuRequestCallback: MtuRequestCallback? = null

    /**
     * 在设备初始化完成前做的一些事情
     */
    open suspend fun beforeInitializeDone(): Boolean {
        // onServicesDiscovering ignores the returned Boolean, so returning false does not stop
        // initialization.
        tempMtuRequestCallback = null
        return true
    }

    override fun requestMtu(mtu: Int, mtuRequestCallback: MtuRequestCallback) {
        if (absBleDevice != null) {
            absBleDevice.requestMtu(mtu, mtuRequestCallback)
        } else {
            super.requestMtu(mtu, mtuRequestCallback)
        }
    }

    override fun handleMtuRequest(mtu: Int, status: Int) {
        if (absBleDevice != null) {
            absBleDevice.handleMtuRequest(mtu, status)
        } else {
            super.handleMtuRequest(mtu, status)
        }
    }

    /**
     * 功能模块初始化完成后写到这个里面
     */
    open fun initializeDone() {
        initializationState = true
        initializeCallBack?.invoke()
    }

    /**
     * 日志打印
     */
    open fun log(content: String) {
        // Copied to a local because a mutable property cannot be smart-cast after the null check.
        val logger = mLogger
        if (logger != null) {
            logger.log(device.name, content)
        } else {
            d(content)
        }
    }


    @CallSuper
    override fun onServicesDiscovering() {
        getDeviceStateScope().launch(Dispatchers.IO) {
            beforeInitializeDone()
            // Fixed waits in milliseconds: 360 before capture starts, 180 before each module and
            // 180 before initializeDone.
            delay(360)
            // The own GATT is preferred; the wrapped device's GATT is used only when this object
            // has none.
            val bluetoothGatt = mBluetoothGatt ?: absBleDevice?.bluetoothGatt
            if (bluetoothGatt != null) {
                try {
                    for (deviceFunction in services) {
                        // Cleared first so a repeated discovery starts each module with an empty
                        // characteristic list.
                        deviceFunction.bleCharacteristics.clear()
                        delay(180)
                        // Only modules whose capture succeeds are initialized; an exception from
                        // any module ends the loop for the modules after it.
                        if (deviceFunction.captureServices(bluetoothGatt)) {
                            withContext(Dispatchers.IO) {
                                deviceFunction.initialization()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    d(ex.message)
                    d(Log.getStackTraceString(ex))
                }
            }
            delay(180)
            // Reached even when no GATT was found or the loop threw, so initializationState still
            // becomes true.
            initializeDone()
            super.onServicesDiscovering()
        }
    }

    inner class SensorBluetoothCallback<T: AbsBleDevice>(client: T) : SimpleBluetoothGattCallbackCompat<T>(client) {

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicChanged(gatt, characteristic)
            // Each notification is handled in its own coroutine, started on the callback thread
            // so the characteristic value is read before the next notification arrives.
            getDeviceStateScope().launch(Dispatchers.Unconfined) {
                for (deviceFunction in services) {
                    if (deviceFunction.isCaptured) {
                        deviceFunction.onCharacteristicValueChange(gatt, characteristic)
                    }
                }
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // Unlike notifications, reads are dispatched to IO threads, so handling order across
            // separate reads is not fixed.
            getDeviceStateScope().launch(Dispatchers.IO) {
                for (deviceFunction in services) {
                    if (deviceFunction.isCaptured) {
                        deviceFunction.onCharacteristicValueRead(gatt, characteristic, status)
                    }
                }
            }
        }

    }

    override fun setLogger(iDeviceLogger: IDeviceLogger) {
        this.mLogger = iDeviceLogger
    }

    /**
     * Appends without a duplicate check, so a module added twice is captured and notified twice.
     * It returns its argument so the caller can keep a typed reference.
     */
    open fun <T : BaseBleService> setUpServices(service: T): T {
        services.add(service)
        return service
    }

}
