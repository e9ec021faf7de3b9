/*
 * Defines a Bluetooth device handle with address and name, five state flows plus boolean
 * snapshots, a GATT handle, connect and disconnect, MTU exchange, and log recording with upload.
 */
package co.lorvodex.xlink.core.model.interfaces

import android.bluetooth.BluetoothGatt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface IXLinkBluetoothDevice {

    val address: String
    val name: String

    val deviceInitialStateFlow: Flow<XBluetoothDeviceInitialState>
    val deviceConnectionStateFlow: Flow<XBluetoothDeviceConnectionState>
    val deviceOccupationStateFlow: Flow<XBluetoothDeviceOccupationState>
    val deviceSyncStateFlow: Flow<XBluetoothDeviceSyncState>
    val deviceMotionStateFlow: Flow<XBluetoothDeviceMotionState>

    val deviceStateCoroutineScope: CoroutineScope

    val isConnected: Boolean
    val isConnecting: Boolean
    val isSyncing: Boolean
    val isMotion: Boolean
    val isBusy: Boolean
    val currentMtu: Int
    /**
     * Nullable, so callers must check for null before using the GATT object directly.
     */
    val bluetoothGatt: BluetoothGatt?

    fun connect()
    fun disConnect(force: Boolean)

    fun exchangeMtu(mtu: Int, mtuChangedCallback: MtuChangeCallback)

    /**
     * Suspending counterpart of exchangeMtu: it returns the Int directly instead of delivering it
     * to a MtuChangeCallback.
     */
    suspend fun exchangeMtuSuspend(mtu: Int): Int

    fun toggleLogRecord(enable: Boolean)

    fun uploadLogFile(errorCallback: ErrorCallback? = null)

    val isEnableLogRecord: Boolean
}
