/*
 * Connects one device, identified by its address, to an SG device view model and runs that view
 * model's work on the device's behalf. The operator owns one lifecycle owner per address: onAttach
 * moves it to STARTED and onDetach to DESTROYED. The view model is fetched from a store tied to
 * that owner and to a scope string built from the address. Sync and status calls launch coroutines
 * in the view model's viewModelScope, so they are cancelled when the view model is cleared.
 */
package im.xingzhe.device.operator

import android.os.Looper
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.mvvm.base.getViewModelStoreByScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@MainThread
class XossDeviceSGOperator(val address: String, val name: String, val deviceType: Int) :
    IXossDeviceOperator<XossSGDeviceViewModel> {

    /**
     * Passed to getViewModelStoreByScope, so the view model store is tied to this device's
     * lifecycle rather than to a screen.
     */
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
     * Created and initialised on first access from any method below, then reused; the address in
     * the scope key keeps devices apart, e.g. address "AA" uses scope "XossSGDeviceScopeAA".
     */
    val xossDeviSGDeviceViewModel: XossSGDeviceViewModel by lazy {
        createViewModelFromScope("XossSGDeviceScope${address}", XossSGDeviceViewModel::class.java).apply {
            init(address, name, deviceType)
        }
    }

    override fun getViewModel(): XossSGDeviceViewModel = xossDeviSGDeviceViewModel

    /**
     * 从指定的ViewModelScope创建ViewModel，不在主线程时阻塞切换到主线程创建
     */
    fun <T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        // On the main thread the store is read directly; ViewModelProvider.get returns the
        // instance already in the store for this class, or creates one with the application
        // factory.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getViewModelStoreByScope(lifecycleOwner, scope).let {
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ViewModelProvider(it, factory).get(clazz)
            }
        }
        // From any other thread, the caller blocks until the same lookup finishes on the main
        // dispatcher.
        return runBlocking(Dispatchers.Main.immediate) {
            getViewModelStoreByScope(lifecycleOwner, scope).let {
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ViewModelProvider(it, factory).get(clazz)
            }
        }
    }

    override fun onAutoSync() {
        xossDeviSGDeviceViewModel.viewModelScope.launch {
            Log.d("AutoInitDebug", "XossDeviceSGOperator=== autoInitDevice START ===")
            xossDeviSGDeviceViewModel.autoInitDevice()
        }
    }

    override fun onSyncList() {
        xossDeviSGDeviceViewModel.viewModelScope.launch {
            // Waits 800 ms before asking the view model for the workout list.
            delay(800)
            xossDeviSGDeviceViewModel.getWorkoutList(true)
        }
    }

    override fun getDeviceStatus(callBack: (Int) -> Unit) {
        xossDeviSGDeviceViewModel.viewModelScope.launch {
            delay(800)

            xossDeviSGDeviceViewModel.getDeviceStatus(callBack)
        }
    }

    /**
     * Runs synchronously on the calling thread, and creates the view model if it does not exist
     * yet.
     */
    override fun isDeviceFree(): Boolean {
        return xossDeviSGDeviceViewModel.isDeviceFreeAndNotInTransmission()
    }

}
