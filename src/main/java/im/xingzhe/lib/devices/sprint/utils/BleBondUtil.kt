/*
 * Handles Bluetooth pairing for a device. Bonding starts directly or through one of two connection
 * paths. Paired devices are looked up by address in the adapter's bonded set, and bonds are
 * removed through reflection. Connection progress comes back through lambdas that do nothing by
 * default, and one shared instance comes from the companion holder.
 */
package im.xingzhe.lib.devices.sprint.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.api.DeviceManager
import im.xingzhe.lib.kt.SingletonHolder

@SuppressLint("MissingPermission")
class BleBondUtil {

    fun createBond(device: BluetoothDevice): Boolean {
        Log.d("BleBondUtil", "device.createBond()")
        // A false return only means bonding could not start. The final result arrives later as a
        // bond-state change, not through this return value.
        return device.createBond()
    }

    fun createBondByConnect(device: BluetoothDevice,
                   connectStart: () -> Unit = { },
                   connectFailed: () -> Unit = { },
                   connectSuccess: (BluetoothGatt?) -> Unit = { }) {

        // The manager is initialized with the application on every call, so callers need no setup
        // beforehand.
        BleManager.getInstance().init(BaseApplication.get())
        BleManager.getInstance().connect(device.address, object : BleGattCallback() {
            override fun onStartConnect() {
                connectStart()
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                connectFailed()
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                connectSuccess(gatt)
            }

            // Disconnects are not passed to any lambda, so callers hear nothing if the link drops
            // after success.
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {

            }
        })
    }

    fun createBondByConnect(
            deviceManager: DeviceManager,
            device: BluetoothDevice,
            entityId: Int,
            connectStart: () -> Unit = { },
            connectFailed: () -> Unit = { },
            connectSuccess: () -> Unit = { }) {
        // Each call creates a new connector. Unlike the overload above, connectSuccess receives no
        // GATT here.
        val connector = XossDeviceConnector()
        connector.connect(deviceManager,
                device.address,
                device.name,
                entityId,
                object: XossDeviceConnector.ConnectListener {
                    override fun onConnecting() {
                        connectStart()
                    }

                    override fun onConnected() {
                        connectSuccess()
                    }

                    override fun onConnectFailed() {
                        connectFailed()
                    }

                })
    }

    fun ensureBonded(bluetoothDevice: BluetoothDevice): Boolean {
        val boundedDevice = getBoundedDevice(bluetoothDevice.address)
        // A null lookup result compares unequal to BOND_BONDED, which gives false.
        return boundedDevice?.bondState == BluetoothDevice.BOND_BONDED
    }

    fun getBoundedDevice(): List<BluetoothDevice> {
        // The result is a snapshot of the adapter's paired set with nulls dropped.
        return BluetoothAdapter.getDefaultAdapter().bondedDevices.filterNotNull()
    }

    fun isThisDeviceBounded(address: String): Boolean {
        val device = getBoundedDevice().find { it.address == address }
        // The set is searched twice, once here and again inside ensureBonded through the address
        // overload. An absent address gives false.
        return device?.let { ensureBonded(it) } ?: false
    }

    /**
     * A null address matches no entry, so the result is null.
     */
    fun getBoundedDevice(address: String?): BluetoothDevice? {
        return BluetoothAdapter.getDefaultAdapter().bondedDevices.filterNotNull()
                .find { it.address == address }
    }

    // 通过反射调用隐藏的 removeBond() 移除配对信息
    fun internalRemoveBond(device: BluetoothDevice): Boolean {
        Log.e("BleBondUtil", "Removing bond information...")
        // A device that is not bonded counts as success, and no reflection is attempted.
        if (device.bondState == BluetoothDevice.BOND_NONE) return true

        return try {
            val method = device.javaClass.getMethod("removeBond")
            Log.d("BleBondUtil", "device.removeBond() (hidden)")
            val result = method.invoke(device)
            Log.d("BleBondUtil", "Remove bond result: $result")
            // invoke returns a boxed value. Only true counts, so null gives false.
            result == true
        } catch (e: Exception) {
            Log.d("BleBondUtil", "An exception occurred while removing bond")
            false
        }
    }

    /**
     * The constructor reference is handed to SingletonHolder to supply the shared instance.
     */
    companion object : SingletonHolder<BleBondUtil>(::BleBondUtil)
}
