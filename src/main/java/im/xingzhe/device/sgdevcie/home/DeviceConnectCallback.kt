/*
 * Turns connection events from the SG device view model into actions on the home fragment. The
 * first service discovery starts device setup, guarded by the fragment's hasInitialized flag. A
 * failed connection shows the failure state and clears that flag, so the next discovery runs setup
 * again.
 */
package im.xingzhe.device.sgdevcie.home

import android.util.Log
import androidx.lifecycle.lifecycleScope
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.kt.runOnMainThread
import kotlinx.coroutines.launch

class DeviceConnectCallback(private val fragment: XossDeviceHomeSGFragment) : XossSGDeviceViewModel.ConnectCallBack {
    
    override fun onServiceDiscovered() {
        Log.d("DeviceHomeSG", "onServiceDiscovered回调")
        
        // The flag is set before the coroutine launches, so repeated discovery callbacks cannot
        // queue a second setup.
        if (!fragment.hasInitialized && fragment.isAdded && fragment.context != null) {
            fragment.hasInitialized = true
            
            fragment.lifecycleScope.launch {
                // 再次检查Fragment状态，确保在协程执行时Fragment仍然有效
                if (fragment.isAdded && fragment.context != null) {
                    fragment.checkBluetoothPermission {
                        fragment.autoInitDevice()
                    }
                }
            }
        }
    }
    
    /**
     * This event is only logged; setup waits for service discovery.
     */
    override fun onDeviceAlreadyConnected() {
        Log.d("DeviceHomeSG", "onDeviceAlreadyConnected回调")
    }
    
    override fun onConnectResult(connected: Boolean) {
        Log.d("DeviceHomeSG", "onConnectResult回调: $connected")
        if (!connected) {
            // 连接失败，在主线程更新UI
            runOnMainThread {
                fragment.binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECT_FAIL)
            }
            // 重置初始化标志，以便重连时能重新初始化设备
            fragment.hasInitialized = false
        }
    }
}
