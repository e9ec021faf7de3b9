/*
 * Connects one device, identified by its address, to an X2 Pro heart-rate view model, following
 * the same pattern as the SG operator. A per-address lifecycle owner is moved to STARTED on attach
 * and DESTROYED on detach, and it scopes the store the view model is taken from. Auto-sync and
 * status requests run as delayed coroutines in the view model's scope. List sync does nothing for
 * this device type.
 */
package im.xingzhe.device.operator

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.mvvm.base.getViewModelStoreByScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class XossDeviceX2POperator(val address: String, val name: String, val deviceType: Int) :
    IXossDeviceOperator<XossHeartrateX2ProViewModel> {

    val lifecycleOwner: XossDeviceLifecycleOwner = XossDeviceLifecycleOwner(address)

    override fun onAttach() {
        lifecycleOwner.setLifeCycleState(Lifecycle.State.STARTED)
    }

    override fun onDetach() {
        lifecycleOwner.setLifeCycleState(Lifecycle.State.DESTROYED)
    }

    override fun isTarget(address: String): Boolean {
        return this.address == address
    }


    /**
     * Lazily created and initialised once, using the scope "XossFGDeviceScope" followed by the
     * address, so each address gets its own instance.
     */
    val xossX2ProDeviceViewModel: XossHeartrateX2ProViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope${address}", XossHeartrateX2ProViewModel::class.java)
            .apply {
                init(address, name, deviceType)
            }
    }

    override fun getViewModel(): XossHeartrateX2ProViewModel = xossX2ProDeviceViewModel

    /**
     * 从指定的ViewModelScope创建ViewModel，不在主线程时阻塞切换到主线程创建
     */
    fun <T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        // On the main thread the lookup runs directly; from other threads runBlocking on
        // Dispatchers.Main.immediate holds the caller until the main thread returns the instance.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getViewModelStoreByScope(lifecycleOwner, scope).let {
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ViewModelProvider(it, factory).get(clazz)
            }
        }
        return runBlocking(Dispatchers.Main.immediate) {
            getViewModelStoreByScope(lifecycleOwner, scope).let {
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ViewModelProvider(it, factory).get(clazz)
            }
        }
    }

    override fun onAutoSync() {
        xossX2ProDeviceViewModel.viewModelScope.launch {
            // Auto-init waits 1200 ms here, compared with 800 ms for the status request below.
            delay(1200)
            xossX2ProDeviceViewModel.autoInitDevice()
        }
    }

    override fun onSyncList() {
    }

    override fun getDeviceStatus(callBack: (Int) -> Unit) {
        xossX2ProDeviceViewModel.viewModelScope.launch {
            delay(800)
            xossX2ProDeviceViewModel.getDeviceStatus(callBack)
        }
    }

    override fun isDeviceFree(): Boolean {
        // The device counts as free only when the view model reports it free and not in
        // transmission; either check failing returns false.
        return xossX2ProDeviceViewModel.isDeviceFree() && !xossX2ProDeviceViewModel.isDeviceInTransmission()
    }
}
