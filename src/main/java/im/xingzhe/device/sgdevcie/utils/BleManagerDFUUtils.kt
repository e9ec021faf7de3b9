/*
 * Puts a BLE device into DFU mode: it connects through the shared FastBle manager, writes one
 * command to a fixed service and characteristic, and treats the later disconnect as the outcome.
 * Two local flags, set inside the connection and write callbacks, decide on disconnect whether to
 * report failure or give the caller an incremented address.
 */
package im.xingzhe.device.sgdevcie.utils

import android.bluetooth.BluetoothGatt

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleWriteCallback

import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.utils.BleUtils

object BleManagerDFUUtils {
    init {
        // Runs once, on first use of the object, so the shared BleManager is initialised before
        // enterDfu can connect.
        BleManager.getInstance().init(BaseApplication.get())
    }

    /**
     * 断开设备并进入DFU模式
     */
    fun enterDfu(
        address:String,
        successCallback: (String) -> Unit = {},
        errorCallback: () -> Unit = {}
    ){
        // Set only once the link is up, so a disconnect without a prior connection counts as a
        // failure, not as a move into DFU mode.
        var hasConnectSuccessBefore = false
        // Keeps onDisConnected from also reporting success after a failed write has already called
        // errorCallback.
        var writeFailed = false
        BleManager.getInstance()?.connect(
            address,
            object : BleGattCallback() {
                override fun onStartConnect() {}

                override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                    errorCallback()
                }

                override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                    hasConnectSuccessBefore = true;
                    BleManager.getInstance()
                        .write(
                            bleDevice,
                            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                            "6E400004-B5A3-F393-E0A9-E50E24DCCA9E",
                            Commands.create(-0x21, null).toBytes(),
                            object : BleWriteCallback() {
                                // A successful write reports nothing; success is signalled only
                                // from onDisConnected.
                                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}
                                override fun onWriteFailure(exception: BleException?) {
                                    writeFailed = true
                                    errorCallback()
                                }
                            })
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    // A failed write has already been reported, so the disconnect that follows is
                    // ignored.
                    if(writeFailed) return
                    if(hasConnectSuccessBefore){
                        // The caller receives the DFU address that BleUtils.incrementAddress
                        // derives from the original address, not the original address itself.
                        val dfuAddress = BleUtils.incrementAddress(address)
                        successCallback(dfuAddress)
                    }else{
                        errorCallback()
                    }
                }
            })
    }


}
