/*
 * Watches system Bluetooth bond-state broadcasts for one device address and forwards bonding
 * progress to a BondListener on the main thread. inspect stores the listener and registers the
 * receiver with the context, and reset unregisters it and drops the listener, so each inspect
 * should be matched by a reset. The receiver maps each of the three bond states to one callback.
 */
package im.xingzhe.lib.devices.sprint.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import im.xingzhe.lib.kt.runOnMainThread

class DeviceBondInspector(val context: Context, address: String) {

    var bondListener: BondListener? = null

    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                // Broadcasts for other devices, or broadcasts with no device extra, are ignored,
                // and the address comparison is case-sensitive.
                val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                if (device != null && device.address == address) {
                    when (device.bondState) {
                        // BOND_NONE is reported through onBondFailed, so a removed bond and a
                        // failed attempt look the same to the listener.
                        BluetoothDevice.BOND_NONE -> {
                            runOnMainThread {
                                bondListener?.onBondFailed()
                            }
                            Log.d("DeviceBondListener", "已解除配对")

                        }
                        BluetoothDevice.BOND_BONDING -> {
                            runOnMainThread {
                                bondListener?.onBonding()
                            }
                            Log.d("DeviceBondListener", "正在配对...")
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            runOnMainThread {
                                bondListener?.onBondSuccess()
                            }
                            Log.d("DeviceBondListener", "已配对")
                        }
                    }
                }
            }
        }
    }

    fun inspect(bondListener: BondListener) {
        this.bondListener = bondListener
        // 注册广播接收器
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        context.registerReceiver(broadcastReceiver, filter)
    }

    fun reset() {
        // The catch lets reset run before inspect or run twice, but in that case bondListener is
        // not cleared.
        try {
            // 取消注册广播接收器
            context.unregisterReceiver(broadcastReceiver)
            this.bondListener = null
        } catch (e: Exception) {

        }
    }

    interface BondListener {

        fun onBonding()

        fun onBondFailed()

        fun onBondSuccess()

    }

}
