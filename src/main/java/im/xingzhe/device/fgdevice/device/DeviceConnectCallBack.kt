/*
 * Relays connection events from the view model to the fragment. A failed connection shows the
 * failure state and clears the init flag. Service discovery starts auto-initialization at most
 * once until that flag is cleared again.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log

import androidx.lifecycle.lifecycleScope

import im.xingzhe.lib.kt.runOnMainThread

import kotlinx.coroutines.launch

internal class DeviceConnectCallBack(private val fragment: XossDeviceHomeFGFragment) : XossFGDeviceViewModel.ConnectCallBack {
    override fun onConnectResult(connected: Boolean) {
        Log.d("DeviceHomeFG", "onConnectResult回调: $connected")
        // Clearing the flag lets the next service discovery run initialization again.
        if (!connected) {
            runOnMainThread { fragment.showConnectFailed() }
            fragment.hasInitialized = false
        }
    }
    override fun onDeviceAlreadyConnected() { Log.d("DeviceHomeFG", "onDeviceAlreadyConnected回调") }
    override fun onServiceDiscovered() {
        Log.d("DeviceHomeFG", "onServiceDiscovered回调")
        // Initialize only once per connection while the fragment is attached
        if (!fragment.hasInitialized && fragment.isAdded && fragment.context != null) {
            fragment.hasInitialized = true
            fragment.lifecycleScope.launch { fragment.autoInitIfAdded() }
        }
    }
}
