/*
 * Turns the system Bluetooth bond-state broadcast into callbacks on registered BondCallback
 * listeners. start registers an inner receiver on the application context, and stop removes it.
 * The receiver reads the new and previous bond states to choose one event: bonded, bond lost, bond
 * failed or bonding. Each event goes first to listeners whose target address equals the device's
 * address, then to listeners with no target address.
 */
package im.xingzhe.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.runOnMainThread

class BleBondStateWatcher {
    /**
     * Builds the shared instance through SingletonHolder. The listener list and receiver belong to
     * each instance, so start, stop and listener calls must all use the same one.
     */
    companion object: SingletonHolder<BleBondStateWatcher>({
        BleBondStateWatcher()
    })

    /**
     * Calls within each pass follow registration order. A listener added twice is called twice.
     */
    private val listeners = mutableListOf<BondCallback>()

    @SuppressLint("MissingPermission")
    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            intent?.takeIf { it.action == BluetoothDevice.ACTION_BOND_STATE_CHANGED }?.let {
                val device = it.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Both states default to -1 when the extra is missing, and -1 matches no bond
                // constant, so no callback fires.
                val bondState = it.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                val previousBondState = it.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)

                // Any previous state leads to onBonded here, for example BOND_BONDING to
                // BOND_BONDED.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    runOnMainThread {
                        val address = device?.address ?: ""
                        // The exact-address pass runs before the pass for listeners with a null or
                        // empty target, so device-specific listeners hear first.
                        getOnDeviceBondStateChangeListeners()
                            .filter { it.targetAddress() == device?.address }
                            .forEach { it.onBonded(address) }
                        getOnDeviceBondStateChangeListeners()
                            .filter { it.targetAddress().isNullOrEmpty() }
                            .forEach { it.onBonded(address) }
                    }
                    AppLog.debugTagged("BleBondStateWatcher", "${device?.name} 已配对")
                }

                // BOND_NONE fires only when coming from BONDED (lost) or BONDING (failed). Coming
                // from BOND_NONE, for instance, nothing is sent.
                if (bondState == BluetoothDevice.BOND_NONE) {
                    if (previousBondState == BluetoothDevice.BOND_BONDED) {
                        runOnMainThread {
                            val address = device?.address ?: ""
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress() == device?.address }
                                .forEach { it.onBondLost(address) }
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress().isNullOrEmpty() }
                                .forEach { it.onBondLost(address) }
                        }
                        AppLog.debugTagged("BleBondStateWatcher", "${device?.name} 配对信息已被外设删除")
                    }
                    if (previousBondState == BluetoothDevice.BOND_BONDING) {
                        runOnMainThread {
                            val address = device?.address ?: ""
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress() == device?.address }
                                .forEach { it.onBondFailed(address) }
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress().isNullOrEmpty() }
                                .forEach { it.onBondFailed(address) }
                        }
                        AppLog.debugTagged("BleBondStateWatcher", "${device?.name} 配对失败")
                    }
                }
                // Going from BONDED to BONDING first sends onBondLost and then onBonding, so
                // listeners see two events for this one broadcast.
                if (bondState == BluetoothDevice.BOND_BONDING) {
                    if (previousBondState == BluetoothDevice.BOND_BONDED) {
                        runOnMainThread {
                            val address = device?.address ?: ""
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress() == device?.address }
                                .forEach { it.onBondLost(address) }
                            getOnDeviceBondStateChangeListeners()
                                .filter { it.targetAddress().isNullOrEmpty() }
                                .forEach { it.onBondLost(address) }
                        }
                        AppLog.debugTagged("BleBondStateWatcher", "${device?.name} 配对信息已被外设删除")
                    }
                    // Every broadcast that reaches BONDING runs this, whatever the previous state
                    // was.
                    runOnMainThread {
                        val address = device?.address ?: ""
                        getOnDeviceBondStateChangeListeners()
                            .filter { it.targetAddress() == device?.address }
                            .forEach { it.onBonding(address) }
                        getOnDeviceBondStateChangeListeners()
                            .filter { it.targetAddress().isNullOrEmpty() }
                            .forEach { it.onBonding(address) }
                    }
                    AppLog.debugTagged("BleBondStateWatcher", "${device?.name} 配对中...")
                }
            }
        }
    }

    fun addListener(onDeviceBondStateChangeListener: BondCallback) {
        listeners.add(onDeviceBondStateChangeListener)
    }

    /**
     * Returns the backing list itself as a read-only view, so later add or remove calls show
     * through it.
     */
    fun getOnDeviceBondStateChangeListeners(): List<BondCallback> {
        return listeners
    }

    /**
     * Removes only the first matching entry. A listener that was added twice stays registered
     * once.
     */
    fun removeListener(onDeviceBondStateChangeListener: BondCallback) {
        listeners.remove(onDeviceBondStateChangeListener)
    }

    fun start() {
        val bondFilter = IntentFilter()
        bondFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // From API 33 on, the call passes RECEIVER_EXPORTED, which lets this receiver get the
        // system's broadcast. Older versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.get().applicationContext.registerReceiver(
                bondStateReceiver,
                bondFilter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            BaseApplication.get().applicationContext.registerReceiver(bondStateReceiver, bondFilter)
        }
    }

    fun stop() {
        try {
            // Uses the same application context that start registered on.
            BaseApplication.get().applicationContext.unregisterReceiver(bondStateReceiver)
        } catch (e: Exception) {
            // receiver may not be registered
        }
    }
}
