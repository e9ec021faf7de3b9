/*
 * Listens for bond-state broadcasts and mirrors changes for the one device whose address matches
 * the owning BaseBluetoothDevice into that owner. BOND_NONE goes to onBondNoneExpired when the
 * stored state was BOND_BONDED and to onBondNone otherwise. BOND_BONDING and BOND_BONDED are
 * written into bondStateMutable only when they differ from its current value. Broadcasts with
 * another action, a null intent, no device extra or another address are ignored.
 */
package bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState

class BondStateReceiver(private val callback: BaseBluetoothDevice) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action

        if (intent != null && action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {

            // From API 33 (TIRAMISU) the typed getParcelableExtra overload is used; only older
            // versions reach the untyped call, which is deprecated from 33 on, hence the
            // suppression.
            val device: BluetoothDevice? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE,
                    BluetoothDevice::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            }

            if (device != null) {
                // The broadcast can concern any remote device, so only one whose address equals
                // the owner's address is handled.
                if (device.address == callback.address) {
                    when (device.bondState) { //状态发生了变化
                        BluetoothDevice.BOND_NONE -> {
                            callback.log("ACTION_BOND_STATE_CHANGED >>> BOND_NONE")
                            // The stored value decides the path: a drop to BOND_NONE from
                            // BOND_BONDED calls onBondNoneExpired, while from BOND_BONDING or
                            // BOND_NONE it calls onBondNone; this branch never writes
                            // bondStateMutable itself.
                            if (callback.bondStateMutable.value == XBluetoothDeviceBondState.BOND_BONDED) {
                                callback.onBondNoneExpired()
                            } else {
                                callback.onBondNone()
                            }
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            callback.log("ACTION_BOND_STATE_CHANGED >>> BOND_BONDING")
                            callback.log("onDeviceBonding called")
                            // The value is written only on change, so a repeated broadcast of a
                            // state already stored only logs; the BOND_BONDED branch below uses
                            // the same check.
                            if (callback.bondStateMutable.value == XBluetoothDeviceBondState.BOND_BONDING) {
                                callback.log("onDeviceBonding skip, already in target state")
                            } else {
                                callback.bondStateMutable.value = XBluetoothDeviceBondState.BOND_BONDING
                            }
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            callback.log("ACTION_BOND_STATE_CHANGED >>> BOND_BONDED")
                            callback.log("onDeviceBonded called")
                            if (callback.bondStateMutable.value == XBluetoothDeviceBondState.BOND_BONDED) {
                                callback.log("onDeviceBonded skip, already in target state")
                            } else {
                                // This write of BOND_BONDED is the value connectGattSuspend waits
                                // for through awaitState after it calls createBond.
                                callback.bondStateMutable.value = XBluetoothDeviceBondState.BOND_BONDED
                            }
                        }
                    }
                }
            }
        }

    }
}
