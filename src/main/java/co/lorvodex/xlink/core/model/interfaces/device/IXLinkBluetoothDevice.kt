/*
 * Declares the contract for one Bluetooth device as the product uses it. Connection, bond,
 * initialization, occupation, motion and sync each appear as a StateFlow paired with a Boolean
 * snapshot property. The MTU can be exchanged either through a callback or by suspending. The
 * interface also gives a per-device file path lookup and a generic key-value object store.
 */
package co.lorvodex.xlink.core.model.interfaces.device

import android.bluetooth.BluetoothGatt
import co.lorvodex.xlink.core.model.interfaces.MtuChangeCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * 产品使用的蓝牙设备接口
 */
interface IXLinkBluetoothDevice {

    /**
     * Two separate coroutine scopes are exposed, so work launched in one can be cancelled without
     * cancelling the other.
     */
    val deviceCoroutineScope: CoroutineScope
    val deviceStateCoroutineScope: CoroutineScope

    /**
     * This is nullable, so callers must handle having no GATT object at all.
     */
    val bluetoothGatt: BluetoothGatt?

    val name: String
    val address: String

    /**
     * 蓝牙连接状态
     */
    val deviceConnectionStateFlow: StateFlow<XBluetoothDeviceConnectionState>

    /**
     * Whether the device is currently connected.
     */
    val isConnected: Boolean

    val isConnecting: Boolean

    val isConnectable: Boolean

    /**
     * needInit defaults to false, so a plain connect() call asks for no initialization.
     */
    fun connect(needInit: Boolean = false)

    /**
     * forceClose has no default, so every caller must choose it explicitly.
     */
    fun disConnect(forceClose: Boolean)

    /**
     * 蓝牙绑定状态
     */
    val deviceBondStateFlow: StateFlow<XBluetoothDeviceBondState>
    val isBond: Boolean
    /**
     * The Boolean result reports only whether the request was accepted. The bond state itself is
     * observed through deviceBondStateFlow.
     */
    fun createBond(): Boolean
    fun removeBond(): Boolean
    fun refreshBondState()

    /**
     * 蓝牙初始化状态
     */
    val deviceInitialStateFlow: StateFlow<XBluetoothDeviceInitialState>
    val isInitialized: Boolean

    /**
     * deviceType is a plain Int, and the require* extensions put it into their error messages.
     */
    val deviceType: Int

    /**
     * 设备占用状态
     */
    val deviceOccupationStateFlow: StateFlow<XBluetoothDeviceOccupationState>
    /**
     * 设备是否被占用
     */
    val isBusy: Boolean

    val deviceMotionStateFlow: StateFlow<XBluetoothDeviceMotionState>
    val isMotion: Boolean

    val deviceSyncStateFlow: StateFlow<XBluetoothDeviceSyncState>
    val isSyncing: Boolean

    // region MTU

    /**
     * Get current Mtu size
     */
    val currentMtu: Int

    /**
     * Exchange Mtu.
     *
     */
    fun exchangeMtu(mtuSize: Int, callback: MtuChangeCallback)

    /**
     * Exchange Mtu, use coroutine
     *
     */
    suspend fun exchangeMtu(mtuSize: Int): Int?

    // endregion

    fun getFileSavePath(fileName: String): File

    /**
     * T is chosen by the caller and not checked against what was stored, so reading a key as the
     * wrong type can fail later at the use site.
     */
    fun <T> getObj(keyName: String): T?
    fun <T> putObj(keyName: String, value: T): T

}
