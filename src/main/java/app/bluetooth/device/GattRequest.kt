package app.bluetooth.device

import android.bluetooth.BluetoothGatt
import android.os.Parcelable
import bluetooth.GattOperation
import kotlinx.coroutines.CompletableDeferred

/**
 * GATT 请求封装类，用于跟踪和管理特定的 GATT 操作。
 *
 * @property gatt Bluetooth GATT 实例，代表连接的 GATT 服务器。
 * @property kind GATT 操作类型（读取、写入等）。
 * @property target 操作目标。
 */
class GattRequest(
    val gatt: BluetoothGatt,
    val kind: GattOperation,
    val target: Parcelable
) {
    /**
     * Deferred that callers can await until this request is finished.
     */
    val result = CompletableDeferred<Boolean>()
    /**
     * Flag kept beside the deferred, on the same request: set when the request is given up (a
     * watchdog timed out on it), so a late callback no longer completes it.
     */
    var done = false
}
