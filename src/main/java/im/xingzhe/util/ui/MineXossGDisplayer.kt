/*
 * Shows a device's connection status and memory usage on a given layout, fed by flows from a view
 * model kept in a store keyed by the device address. Nothing is displayed until initDisplay is
 * called. The view model is created lazily on first access, always on the main thread. Both
 * collectors run only while the address's XossDeviceLifecycleOwner is resumed. Each debounced
 * connection state goes to refreshCurrentDeviceState, which writes the status text; on CONNECTED
 * it starts a nested collector of workout sync counts, which the CONNECTING and OFFLINE states
 * cancel.
 */
package im.xingzhe.util.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.operator.XossDeviceLifecycleOwner
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.mvvm.base.getViewModelStoreByScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.runBlocking

/**
 *desc: "我的"页面显示用
 */
class MineXossGDisplayer(
    val address: String,
    val name: String,
    val deviceType: Int,
    val gLayout: View
) {

    val lifecycleOwner = XossDeviceLifecycleOwner(address)

    /**
     * The key carries the address, so each device gets its own store entry, and init runs once, on
     * the first access.
     */
    val xossDeviFGDeviceViewModel by lazy {
        val key = "XossFGDeviceScope$address"
        createViewModelFromScope(key, XossFGDeviceViewModel::class.java).apply {
            init(address, name, deviceType)
        }
    }

    /**
     * Holds the workout-count collector started on CONNECTED. Each handled state cancels it first,
     * so at most one such collector from this class is active.
     */
    private var workoutSyncJob: Job? = null

    private fun refreshCurrentDeviceState(deviceState: DeviceUIState) {
        when (deviceState) {
            DeviceUIState.CONNECTING -> {
                workoutSyncJob?.cancel()
                gLayout.findViewById<TextView>(R.id.tv_connect_status)!!
                    .setText(R.string.st_connecting)
            }

            DeviceUIState.CONNECTED -> {
                // Collection pauses whenever the owner is not resumed. The SYNCING and BUSY states
                // keep it, so the counts go on updating while workouts sync.
                workoutSyncJob?.cancel()
                workoutSyncJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                    xossDeviFGDeviceViewModel.workoutSyncIndexStateFlow.collect {
                        // The pair's first value fills the first placeholder of the indicator
                        // string and the second fills the second.
                        val (alCnt, leftCnt) = it
                        val status = App.getContext().getString(
                            R.string.st_workout_indicator,
                            alCnt,
                            leftCnt
                        )
                        gLayout.findViewById<TextView>(R.id.tv_connect_status)!!.text = status
                    }
                }
            }

            DeviceUIState.OFFLINE_CONNECTION_LOST -> {
                workoutSyncJob?.cancel()
                gLayout.findViewById<TextView>(R.id.tv_connect_status)!!
                    .setText(R.string.st_connection_lost)
            }

            DeviceUIState.OFFLINE -> {
                workoutSyncJob?.cancel()
                val status = App.getContext().getString(R.string.st_device_is_offline, name)
                gLayout.findViewById<TextView>(R.id.tv_connect_status)!!.text = status
            }

            else -> {

            }
        }
    }

    /**
     * Builds the view model from the store that getViewModelStoreByScope returns for this
     * lifecycle owner and scope key, using the application's AndroidViewModelFactory. Asking again
     * with the same key and class returns the instance already held by that store.
     */
    fun <T : ViewModel> createViewModelFromScope(
        scope: String,
        clazz: Class<T>
    ) = if (Looper.getMainLooper() == Looper.myLooper()) {
        ViewModelProvider(
            getViewModelStoreByScope(lifecycleOwner, scope),
            ViewModelProvider.AndroidViewModelFactory
                .getInstance(BaseApplication.get())
        ).get(clazz)
    } else {
        // Off the main thread, the calling thread blocks until the same creation has run on the
        // main dispatcher, so the view model is always created on the main thread.
        runBlocking(context = Dispatchers.Main.immediate) {
            ViewModelProvider(
                getViewModelStoreByScope(lifecycleOwner, scope),
                ViewModelProvider.AndroidViewModelFactory
                    .getInstance(BaseApplication.get())
            ).get(clazz)
        }
    }

    fun initDisplay() {
        // A state is shown only after it has held for 300 ms with no newer value. For example,
        // CONNECTING followed by CONNECTED 200 ms later renders only CONNECTED.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            xossDeviFGDeviceViewModel.deviceUIStateStateFlow
                .debounce(300L)
                .collect(::refreshCurrentDeviceState)
        }

        lifecycleOwner.lifecycleScope.launchWhenResumed {
            xossDeviFGDeviceViewModel.memoryUsageFlow.collect {
                gLayout.findViewById<TextView>(R.id.tv_total_memory)!!.apply {
                    // Example: with available 512 and total 2048, the text gets (2048 - 512) /
                    // 1024 = 1.5 as used and 2048 / 1024 = 2.0 as total.
                    val available = it.first
                    val total = it.second
                    val mb = 1024f
                    val displayStatus = context.getString(
                        R.string.st_memory_usage_mb,
                        (total - available) / mb,
                        total / mb
                    )
                    text = displayStatus
                }

            }
        }
    }
}
