/*
 * Wraps one FG device, identified by its address, and gives it a view model tied to a lifecycle
 * owner created for that address. The view model is created lazily on first use, from a store
 * found by a scope name built from the address, and is then initialized with the address, name and
 * device type. onAttach moves the lifecycle owner to STARTED and onDetach moves it to DESTROYED.
 * The sync and status calls launch coroutines in viewModel's viewModelScope.
 */
package im.xingzhe.device.operator

import android.os.Looper

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.mvvm.base.getViewModelStoreByScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * FG 设备的操作器
 * @param address 设备地址
 * @param name 设备名称
 * @param deviceType 设备类型
 */
@MainThread
class XossDeviceFGOperator(
    val address: String,
    val name: String,
    val deviceType: Int,
) : IXossDeviceOperator<XossFGDeviceViewModel> {

    val lifecycleOwner = XossDeviceLifecycleOwner(address)

    /**
     * init runs once per operator, on the first read. ViewModelProvider returns any instance of
     * this class already held in the store, so init can run again on an existing view model.
     */
    val xossDeviFGDeviceViewModel: XossFGDeviceViewModel by lazy {
        val vm = createViewModelFromScope("XossFGDeviceScope" + address, XossFGDeviceViewModel::class.java)
        vm.init(address, name, deviceType)
        vm
    }


    /**
     * On the main thread the view model is fetched directly. On any other thread, runBlocking
     * waits while the same steps run on the main dispatcher, so the caller gets the view model
     * either way.
     */
    fun <T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            val viewModeStore = getViewModelStoreByScope(lifecycleOwner, scope)
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
            return ViewModelProvider(viewModeStore, factory)[clazz]
        } else {
            // off the main thread: block until the view model is created on the main dispatcher
            runBlocking(Dispatchers.Main.immediate) {
                val viewModeStore = getViewModelStoreByScope(lifecycleOwner, scope)
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.get())
                ViewModelProvider(viewModeStore, factory)[clazz]
            }
        }
    }

    override fun getViewModel(): XossFGDeviceViewModel = xossDeviFGDeviceViewModel

    /**
     * Matching uses exact string equality of the address.
     */
    override fun isTarget(address: String): Boolean {
        return this.address == address
    }

    override fun onAttach() {
        lifecycleOwner.setLifeCycleState(androidx.lifecycle.Lifecycle.State.STARTED)
    }

    override fun onAutoSync() {
        viewModel.viewModelScope.launch {
            xossDeviFGDeviceViewModel.autoInitDevice()
        }
    }

    override fun onSyncList() {
        viewModel.viewModelScope.launch {
            // Waits 800 ms before requesting the workout list; the status request below waits the
            // same 800 ms first.
            delay(800L)
            viewModel.getWorkoutList(true)
        }
    }

    /**
     * callBack is not called here; it is passed on to viewModel.getDeviceStatus after the delay.
     */
    override fun getDeviceStatus(callBack: (Int) -> Unit) {
        viewModel.viewModelScope.launch {
            delay(800L)
            viewModel.getDeviceStatus(callBack)
        }
    }

    override fun isDeviceFree(): Boolean {
        return xossDeviFGDeviceViewModel.isDeviceFreeAndNotInTransmission()
    }


    override fun onDetach() {
        lifecycleOwner.setLifeCycleState(androidx.lifecycle.Lifecycle.State.DESTROYED)
    }
}
