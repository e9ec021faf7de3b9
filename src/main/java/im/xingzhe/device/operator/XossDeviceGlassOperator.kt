/*
 * Routes operator calls for one glass-type device to a GlassViewModel kept in a view-model store
 * keyed by its address and bound to a per-device lifecycle owner. The view model is built lazily
 * on the main thread and initialised once. Attach and detach drive that owner's state, while
 * status and auto-sync requests run after a delay on the view model's scope.
 */
package im.xingzhe.device.operator

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import im.xingzhe.activity.bluetooth.display.GlassViewModel
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.mvvm.base.getViewModelStoreByScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class XossDeviceGlassOperator(val address: String, val name: String, val deviceType: Int) :
    IXossDeviceOperator<GlassViewModel> {

    val lifecycleOwner = XossDeviceLifecycleOwner(address)

    /**
     * Created on first access only, so init runs once and later reads get the same instance; for
     * example, address AA:BB gives the scope key XossSGDeviceScopeAA:BB.
     */
    val glassViewModel: GlassViewModel by lazy {
        createViewModelFromScope(
            "XossSGDeviceScope$address",
            GlassViewModel::class.java
        ).also { it.init(address, name, deviceType) }
    }

    /**
     * Creates the view model on the main thread, blocking the caller when invoked from another thread.
     */
    fun <T : ViewModel> createViewModelFromScope(
        scope: String,
        clazz: Class<T>
    ): T {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewModelProvider(
                getViewModelStoreByScope(lifecycleOwner, scope),
                ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
            ).get(clazz)
        } else {
            // The provider and its store are touched only on the main thread, and the calling
            // thread waits for the returned instance.
            runBlocking(Dispatchers.Main.immediate) {
                ViewModelProvider(
                    getViewModelStoreByScope(lifecycleOwner, scope),
                    ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ).get(clazz)
            }

        }
    }

    override fun isDeviceFree(): Boolean {
        return glassViewModel.isDeviceFree() && !glassViewModel.isDeviceInTransmission()
    }

    override fun getDeviceStatus(callBack: (Int) -> Unit) {
        this.glassViewModel.viewModelScope.launch {
            // The 800 ms wait runs on viewModelScope, so the query and its callback are dropped if
            // the view model is cleared first.
            delay(800)
            this@XossDeviceGlassOperator.glassViewModel.getDeviceStatus(callBack)
        }
    }

    override fun onAutoSync() {
        this.glassViewModel.viewModelScope.launch {
            // Auto-init starts 1200 ms later on the same scope and is cancelled with it.
            delay(1200)
            this@XossDeviceGlassOperator.glassViewModel.autoInitDevice()
        }
    }

    override fun onSyncList() {
    }

    override fun isTarget(address: String): Boolean =
        this.address == address

    override fun onAttach() {
        lifecycleOwner.setLifeCycleState(Lifecycle.State.STARTED)

    }

    override fun onDetach() {
        lifecycleOwner.setLifeCycleState(Lifecycle.State.DESTROYED)
    }

    override fun getViewModel(): GlassViewModel {
        return glassViewModel
    }

}
