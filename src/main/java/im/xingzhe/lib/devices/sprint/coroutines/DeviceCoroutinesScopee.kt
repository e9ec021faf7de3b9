/*
 * Lazily attaches two coroutine scopes to a device object under separate keys and reuses the
 * stored one on later calls. Only the state scope's object can be closed to cancel its children.
 */
package im.xingzhe.lib.devices.sprint.coroutines

import im.xingzhe.lib.devices.core.AbstractPeerDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

private const val KEY_COROUTINES_SCOPE = "xoss.device.viewmodel.key"
private const val KEY_COROUTINES_SCOPE_CLOSEABLE = "xoss.device.viewmodel.closeable.key"

/**
 * 设备协程用的主线程Scope, 存放在设备对象上, 首次获取时创建
 */
fun <T : AbstractPeerDevice> T.getDeviceScope(): CoroutineScope {
    // Dispatchers.Main.immediate runs launched work at once when the caller is already on the main
    // thread, instead of posting it.
    return this.getObj(KEY_COROUTINES_SCOPE) ?: this.putObj(
        KEY_COROUTINES_SCOPE, SafeCoroutineScope(Dispatchers.Main.immediate)
    )
}

/**
 * 设备状态用的主线程Scope, 可关闭(关闭时取消其所有子协程)
 */
fun <T : AbstractPeerDevice> T.getDeviceStateScope(): CoroutineScope {
    return this.getObj(KEY_COROUTINES_SCOPE_CLOSEABLE) ?: this.putObj(
        KEY_COROUTINES_SCOPE_CLOSEABLE, SafeCloseableCoroutineScope(Dispatchers.Main.immediate)
    )
}
