/*
 * Drives a BLE cadence/speed sensor that can be told to switch modes, on top of the standard
 * cadence device. After service discovery, onServicesDiscovering finds the command characteristics
 * and enables notifications on the notify one. It then drops any DFU adapter, resets the
 * device-information state and posts setUpServices to the handler. setUpServices enables CSC
 * measurement notifications and reads the CSC feature and five device-information values.
 * SwitchableCadenceGattCallback reports each of those five reads to onDeviceInfoReadCompleted,
 * which sets the isDisRead flow once all have arrived. switchTo writes a mode command and marks
 * the following disconnect as user-made.
 */
package im.xingzhe.lib.devices.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.core.dfu.ICDMDfuDevice
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter
import im.xingzhe.lib.devices.core.dfu.IDfuDevice
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.Response
import im.xingzhe.lib.devices.sprint.SimpleBleDeviceDfuAdapter
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceScope

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchableCadenceSpeedDevice : StandardCadenceDevice, SwitchableCadenceController, IDfuDevice,
    ICDMDfuDevice, DisInfoController {


    // DIS读取完成状态
    private var readCompletedCount = 0
    /**
     * Five matches the five UUIDs tested in onCharacteristicRead and the five read calls in
     * setUpServices, so these three must change together.
     */
    private val totalReadOperations = 5 // 固件版本、制造商、型号、序列号、硬件版本各一次

    /**
     * Set from the result of the switch write in switchTo; while it is true, shouldAutoConnection
     * returns false.
     */
    private var isSwitching: Boolean = false
    /**
     * Created lazily by getDfuAdapter and released on each service discovery; while it exists,
     * auto-connection is refused.
     */
    private var mDfuAdapter: IDfuAdapter? = null
    /**
     * Exposed read-only through getDisReadFlow. It is false from each service discovery until all
     * five device-information reads have come back.
     */
    private val isDisRead = MutableStateFlow(false)

    companion object {
        val BLE_SWITCH_CADENCE_SERVICE: UUID =
            UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val BLE_SWITCH_CADENCE_CMD: UUID =
            UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e")
        val BLE_SWITCH_CADENCE_CMD_NOTIFY: UUID =
            UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

        // TYPE_SPEED and TYPE_CADENCE are the values switchTo sends as the single payload byte of
        // its command.
        const val TYPE_SPEED = 0
        const val TYPE_CADENCE = 1
        const val CSC_FLAG_SPEED = 0x01
        const val CSC_FLAG_CADENCE = 0x02

        /**
         * Sets up the services after connection.
         */
        private fun setUpServices(device: SwitchableCadenceSpeedDevice) {
            // Any exception stops the remaining steps and is only printed. A failure early on
            // leaves later reads unsent and the completion count short of five, so isDisRead stays
            // false.
            try {
                // Get CSC service
                val gatt = device.mBluetoothGatt
                val csc = gatt.getService(BLE_CADENCE_SERVICE)
                if (csc != null) {
                    // Get the CSC Measurement characteristic
                    val characteristic = csc.getCharacteristic(BLE_CADENCE_MEASUREMENT)
                    // Enable notifications for CSC Measurement
                    device.setCharacteristicNotification(characteristic, true)

                    // Read the CSC Feature characteristic
                    Thread.sleep(100)
                    device.readCharacteristic(csc.getCharacteristic(BLE_CADENCE_CSC_FEATURE))
                }

                device.handleServicesDiscovered(0, 8)

                // Each 100 ms sleep spaces one GATT request from the next. With the CSC service
                // present there are six sleeps, so the posted task holds the handler thread for
                // about 600 ms, or 500 ms without it.
                Thread.sleep(100)
                device.readFirmwareVersion()
                Thread.sleep(100)
                device.readManufacturer()
                Thread.sleep(100)
                device.readModel()
                Thread.sleep(100)
                device.readSerial()
                Thread.sleep(100)
                device.readHardware()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    constructor(device: SmartDevice?) : super(device)
    constructor(context: Context?, device: SmartDevice) : super(device) {
        this.init(context, device.address, SwitchableCadenceGattCallback(this))
    }

    constructor(
        context: Context?,
        device: SmartDevice,
        gattCallback: BluetoothGattCallback?
    ) : super(device) {
        this.init(context, device.address, gattCallback)
    }

    private var cmdService: BluetoothGattCharacteristic? = null
    private var cmdNotifyService: BluetoothGattCharacteristic? = null


    /**
     * Adds command-notification logging and device-information read counting on top of the cadence
     * callback. Both overrides call super first, so the parent's handling of the same event runs
     * before them.
     */
    class SwitchableCadenceGattCallback(
        private val switchableDevice: SwitchableCadenceSpeedDevice
    ) : CadenceGattCallback(switchableDevice) {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)

            val uuid = characteristic.uuid
            val value = characteristic.value
            // Notifications on the command channel are parsed into a Response only for logging;
            // nothing else here reacts to them.
            if (BLE_SWITCH_CADENCE_CMD_NOTIFY == uuid) {
                val response: Response = Commands.createResponse(value)
                mClientRef.d("Response: $response")
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)

            val uuid = characteristic.uuid
            // Each read of one of these five characteristics counts once, so a repeated read of
            // the same one also adds to the count.
            if (uuid == UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb") ||
                uuid == SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC ||
                uuid == SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC ||
                uuid == SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC ||
                uuid == SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC
                ) {
                switchableDevice.onDeviceInfoReadCompleted()
            }
        }
    }

    /**
     * 设备信息读取完成回调
     */
    private fun onDeviceInfoReadCompleted() {
        // Once the count reaches five, it waits 300 ms on the device scope and then sets the flow.
        // For example, the fifth read moves the count from 4 to 5 and schedules the emit. A sixth
        // read schedules another emit of the same true value, which a StateFlow does not pass on
        // as a change.
        readCompletedCount++
        if (readCompletedCount >= totalReadOperations) {
            Log.d(device.name, "onDeviceInfoReadCompleted")
            this.getDeviceScope().launch(Dispatchers.IO) {
                delay(300L)
                isDisRead.emit(true)
            }
        }
    }

    override fun getCDMService(): BluetoothGattCharacteristic? {
        return cmdService
    }

    /**
     * Returns the same adapter on every call until onServicesDiscovering releases it; the next
     * call after that builds a new one.
     */
    override fun getDfuAdapter(): IDfuAdapter {
        if (mDfuAdapter == null) {
            // DFU 通过普通设备数据发送模块完成
            mDfuAdapter = SimpleBleDeviceDfuAdapter(mAppContext, this)
        }
        return mDfuAdapter as IDfuAdapter
    }

    /**
     * Every null field becomes an empty string, so DisInfo is always built from non-null values.
     */
    override fun getDisInfo(): DisInfo {
        val name = name ?: ""
        val address = address ?: ""
        val manufacturer = manufacturer ?: ""
        val model = model ?: ""
        val serial = serial ?: ""
        val hardware = hardwareVersion ?: ""
        val software = softwareVersion ?: ""
        val firmware = firmwareVersion ?: ""
        return DisInfo(
            name,
            address,
            manufacturer,
            model,
            serial,
            hardware,
            software,
            firmware
        )
    }

    override fun getDisReadFlow(): StateFlow<Boolean> = isDisRead

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onServicesDiscovering() {

        // Runs on each service discovery. The command characteristics are looked up again, and
        // notifications on the command notify channel are enabled before the setup task is posted.
        val service = mBluetoothGatt.getService(BLE_SWITCH_CADENCE_SERVICE)
        cmdService = service.getCharacteristic(BLE_SWITCH_CADENCE_CMD)
        cmdNotifyService = service.getCharacteristic(BLE_SWITCH_CADENCE_CMD_NOTIFY)
        cmdNotifyService?.let { setCharacteristicNotification(it, true) }

        // Releasing the old adapter means a reconnect starts with no DFU adapter. This lets
        // shouldAutoConnection return true again unless isSwitching is set.
        mDfuAdapter?.let{
            it.release()
            mDfuAdapter = null
        }

        // Reset before posting setUpServices, so the reads it triggers count from zero and
        // listeners see false until they all return.
        readCompletedCount = 0
        isDisRead.value = false

        // Posting moves the sleep-spaced reads off this callback and onto the handler's thread.
        handler.post { setUpServices(this) }

    }


    /**
     * Auto-connection is refused while a DFU adapter exists or after a switch command was written.
     */
    override fun shouldAutoConnection(): Boolean {
        return mDfuAdapter == null && !isSwitching
    }

    @SuppressLint("MissingPermission")
    override fun switchTo(type: Int): Boolean {
        // Without the command characteristic or a GATT handle, nothing is written and false is
        // returned.
        if (cmdService == null || bluetoothGatt == null) {
            return false
        }
        // Builds command 48 with a one-byte payload. type is cut to its low byte, so TYPE_CADENCE
        // sends 0x01 and 256 would send 0x00.
        val data = Commands.create(
            48,
            byteArrayOf(type.toByte())
        ).toBytes()

        cmdService!!.setValue(data)

        d("Writing characteristic " + cmdService!!.uuid + " (" + data + ")")
        d("gatt.writeCharacteristic(" + cmdService!!.uuid + ")")
        // isSwitching takes whatever writeCharacteristic reports. setDisConnectFromUser(true) is
        // called whether or not the write started.
        isSwitching = bluetoothGatt.writeCharacteristic(cmdService)
        setDisConnectFromUser(true)
        return isSwitching
    }


}
