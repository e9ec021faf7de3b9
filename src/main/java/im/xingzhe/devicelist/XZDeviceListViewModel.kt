/*
 * Backs the device list screen in three parts: loading paired devices off the main thread,
 * mirroring the Bluetooth on/off state into LiveData through a broadcast receiver, and walking the
 * user through permission, Bluetooth and location-service checks before running a callback. Device
 * loads go through refreshDeviceState, which keeps one tracked job in boundedDeviceRefresh and
 * cancels the previous one on each new load. A load's result is dropped if the sign-in state
 * changed while it ran. The permission flow chains a dialog, a permission request, an optional
 * Bluetooth check and a location check, and the callback runs only at the end of that chain.
 */
package im.xingzhe.devicelist

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.devicelist.adapter.DeviceInfo2
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.devices.utils.DeviceServiceChecker
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.util.DeviceEnableHelper
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.text.ToastUtils2
import im.xingzhe.view.BiciAlertDialogBuilder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XZDeviceListViewModel: BaseViewModel() {

    companion object {
        /**
         * Lives in the companion, so the 5-second throttle in checkBlueToothEnable is shared by
         * every instance of this ViewModel, not kept per screen.
         */
        private var lastBluetoothRequestTime = 0L
        private const val BLUETOOTH_REQUEST_INTERVAL = 5000L
    }

    /**
     * Written only through postValue in updateBluetoothState, so it stays unset until
     * setupBluetoothStateReceiver or updateBluetoothState first runs.
     */
    private val _bluetoothEnabled = MutableLiveData<Boolean>()
    val bluetoothEnabled: LiveData<Boolean> = _bluetoothEnabled
    private var bluetoothStateReceiver: BroadcastReceiver? = null
    /**
     * Guards against registering twice or unregistering a receiver that was never registered,
     * since both calls throw on a mismatch.
     */
    private var isReceiverRegistered = false
    /**
     * One slot shared by refreshBoundedDevices and refreshHasPairedDevice, so starting either one
     * cancels a pending run of the other.
     */
    private var boundedDeviceRefresh: Job? = null

    /**
     * Snapshot of one load; computerModels maps each computer address to the model stored for it,
     * or to null when no record exists.
     */
    data class BoundedDeviceLists(
        val bikes: List<SmartDevice>,
        val glasses: List<SmartDevice>,
        val lights: List<SmartDevice>,
        val sensors: List<SmartDevice>,
        val computers: List<SmartDevice>,
        val xlinkComputers: List<DeviceInfo2>,
        val computerModels: Map<String, String?>
    )

    /**
     * Runs block on Dispatchers.IO and delivers its result to onLoaded on the caller's Main thread,
     * unless the sign-in state changed in the meantime.
     */
    @MainThread
    private fun <T> refreshDeviceState(
        owner: LifecycleOwner,
        block: suspend CoroutineScope.() -> T,
        onLoaded: (T) -> Unit
    ): Job {
        /**
         * Cancels the previous load first, so an older and slower load cannot deliver its result
         * after a newer one.
         */
        cancelBoundedDeviceRefresh()

        /**
         * The sign-in version, user id and sign-out flag are captured on the main thread before
         * launching and compared again after the load.
         */
        val context = App.getContext()
        val signinVersion = context.signinStateVersion
        val preferences = AppPreferences.getInstance()
        val userId = preferences.userId
        val signoutFlag = preferences.isSignoutFlag
        /**
         * Launched in the owner's lifecycleScope, so the load is also cancelled when the owner is
         * destroyed.
         */
        val job = owner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    context.isUserSignin()
                    // Stops before the device queries when the job was cancelled while switching
                    // to the IO dispatcher.
                    ensureActive()
                    block()
                }
                // For example, if the user signs out while the IO work runs, isSignoutFlag differs
                // from the captured value and onLoaded is skipped without any log.
                if (context.signinStateVersion == signinVersion &&
                    preferences.userId == userId &&
                    preferences.isSignoutFlag == signoutFlag
                ) {
                    onLoaded(result)
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load ends as cancelled and is not logged as a
                // failure below.
                throw e
            } catch (e: Exception) {
                // Any other failure is only logged; onLoaded is not called, so the caller keeps
                // whatever it showed before.
                Log.w("XZDeviceListViewModel", "Failed to refresh paired devices", e)
            }
        }
        /**
         * Stored so that cancelBoundedDeviceRefresh and the next refresh can cancel this job.
         */
        boundedDeviceRefresh = job
        return job
    }

    @MainThread
    fun cancelBoundedDeviceRefresh() {
        boundedDeviceRefresh?.cancel()
        boundedDeviceRefresh = null
    }

    /**
     * Reads the five device categories one after another, with ensureActive between reads so a
     * cancellation stops the load at the next read instead of after all of them.
     */
    @MainThread
    fun refreshBoundedDevices(
        owner: LifecycleOwner,
        includeStoredDevices: Boolean = true,
        onLoaded: (BoundedDeviceLists) -> Unit
    ): Job = refreshDeviceState(
        owner,
        block = {
            val bikes = getBoundedBikeDevices()
            ensureActive()
            val glasses = getBoundedGlassDevices()
            ensureActive()
            val lights = getBoundedLightsDevices()
            ensureActive()
            val sensors = getBoundedSensorDevices()
            ensureActive()
            val computers = getBoundedComputerDevices()
            ensureActive()
            val computerModels = computers.associate { device ->
                ensureActive()
                // associate keeps the last entry for a repeated address, and the model is null
                // when DeviceInfo has no record for that address.
                device.address to DeviceInfo.getDeviceInfoToAddress(device.address)?.model
            }
            val xlinkComputers = if (includeStoredDevices) {
                // Only stored XLink records whose type passes isSelriRelDevice are kept, each
                // wrapped in an XLinkDeviceAdapter; when includeStoredDevices is false this
                // storage is not read.
                XLink.getDeviceStorage().getStoredDevices()
                    .filter { record ->
                        DeviceType.isSelriRelDevice(DeviceType.fromId(record.deviceType))
                    }
                    .map(::XLinkDeviceAdapter)
            } else {
                emptyList()
            }
            BoundedDeviceLists(
                bikes = bikes,
                glasses = glasses,
                lights = lights,
                sensors = sensors,
                computers = computers,
                xlinkComputers = xlinkComputers,
                computerModels = computerModels
            )
        },
        onLoaded = onLoaded
    )

    @MainThread
    fun refreshHasPairedDevice(
        owner: LifecycleOwner,
        onLoaded: (Boolean) -> Unit
    ): Job = refreshDeviceState(
        owner,
        block = {
            hasPairedDevice() || XLink.getDeviceStorage().getStoredDevices().isNotEmpty()
        },
        onLoaded = onLoaded
    )

    override fun onCleared() {
        super.onCleared()
        // Only the reference and flag are reset here; unregistering needs a Context and goes
        // through unregisterBluetoothStateReceiver.
        bluetoothStateReceiver = null
        isReceiverRegistered = false
    }
    
    /**
     * 检查蓝牙是否已开启
     */
    fun isBluetoothEnabled(): Boolean {
        // A device with no Bluetooth adapter and any exception thrown while asking the adapter
        // both give false.
        return try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            bluetoothAdapter != null && bluetoothAdapter.isEnabled
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 设置蓝牙状态监听器
     */
    fun setupBluetoothStateReceiver(context: Context) {
        if (isReceiverRegistered) {
            return
        }
        
        // The receiver object is created once and reused when it is registered again after an
        // unregister.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                        // The new state is read back from the adapter rather than taken from the
                        // broadcast's extras.
                        updateBluetoothState()
                    }
                }
            }
        }
        
        try {
            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            context.registerReceiver(bluetoothStateReceiver, filter)
            isReceiverRegistered = true
            
            // 立即更新一次状态
            updateBluetoothState()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed registration leaves the flag false, so a later call will try to register
            // again.
            isReceiverRegistered = false
        }
    }
    
    /**
     * 更新蓝牙状态
     */
    fun updateBluetoothState() {
        val enabled = isBluetoothEnabled()
        // postValue lets this run from any thread, including onReceive; several quick posts may
        // reach observers only as the last value.
        _bluetoothEnabled.postValue(enabled)
    }
    
    /**
     * 取消注册蓝牙状态监听器
     */
    fun unregisterBluetoothStateReceiver(context: Context) {
        if (!isReceiverRegistered) {
            return
        }
        
        try {
            bluetoothStateReceiver?.let {
                // The context must be the one used for registration; otherwise the call throws and
                // the catch below still clears the flag.
                context.unregisterReceiver(it)
                isReceiverRegistered = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isReceiverRegistered = false
        }
    }
    
    /**
     * 检查权限并请求
     */
    fun checkPermission(activity: BaseActivity, permissionGrantCallBack: () -> Unit) {
        
        // With permissions already granted, this path skips both the dialog and the Bluetooth
        // check and goes straight to the location check.
        if (PermissionHelper.getInstance().checkPermission(activity, *PermissionHelper.getBluetoothPermissions())) {
            checkLocationServiceIfNeedOpen(permissionGrantCallBack)
            return
        }
        showPermissionDialogOnly(activity, permissionGrantCallBack)
    }

    fun showPermissionDialogOnly(
        activity: BaseActivity,
        callBack: () -> Unit
    ) {
        // Positive leads to requestPermissionOnly; Skip does nothing, so the callback never runs
        // on that choice.
        val dialog = BiciAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.permission_request_permission_tips))
            .setCancelable(true)
            .setPositiveButton(
                R.string.dialog_btn_ok
            ) { dialog, which ->
                requestPermissionOnly(activity, callBack)
            }.setNegativeButton(
                R.string.skip
            ) { dialog, which ->  }.create()
        // The message depends on the SDK level: S and above asks for Bluetooth permission, older
        // levels ask for location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialog.setMessage(activity.resources.getString(R.string.permission_smart_device_need_storage_and_bluetooth))
        }else{
            dialog.setMessage(activity.resources.getString(R.string.permission_smart_device_need_storage_and_loc))
        }
        dialog.show()
    }


    /**
     * 请求权限
     */
    fun checkPermissionAndOpen(
        activity: BaseActivity,
        permissionGrantCallBack: () -> Unit
    ) {
        
        if (PermissionHelper.getInstance().checkPermission(activity, *PermissionHelper.getBluetoothPermissions())) {
            // 已经有权限，检查蓝牙和定位服务
            if (checkBlueToothEnable(activity)) {
                checkLocationServiceIfNeedOpen(permissionGrantCallBack)
            }
            return
        }
        showPermissionDialog(activity, permissionGrantCallBack)
    }
    
    /**
     * 显示权限申请对话框
     */
    fun showPermissionDialog(
        activity: BaseActivity,
        callBack: () -> Unit
    ) {
        // Same dialog as showPermissionDialogOnly, except that Positive leads to
        // requestPermissionAndOpen, which adds the Bluetooth check.
        val dialog = BiciAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.permission_request_permission_tips))
            .setCancelable(true)
            .setPositiveButton(
                R.string.dialog_btn_ok
            ) { dialog, which ->
                requestPermissionAndOpen(activity, callBack)
            }.setNegativeButton(
                R.string.skip
            ) { dialog, which ->  }.create()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialog.setMessage(activity.resources.getString(R.string.permission_smart_device_need_storage_and_bluetooth))
        }else{
            dialog.setMessage(activity.resources.getString(R.string.permission_smart_device_need_storage_and_loc))
        }
        dialog.show()
    }
    
    /**
     * 请求权限并打开
     */
    fun requestPermissionAndOpen(
        activity: BaseActivity,
        callBack: () -> Unit
    ) {
        PermissionHelper.getInstance()
            .setPermissions(*PermissionHelper.getBluetoothPermissions())
            .permissionRequestEachCombined(activity, object : PermissionHelper.PermissionCallback {
                // A denial only shows a toast; the callback is not invoked.
                override fun deny() {
                    ToastUtils2.toastLong(
                        App.getContext(), App.getContext().getString(R.string.permission_basic)
                    )
                }

                override fun granted() {
                    // Managers are initialised here, only after the grant and only when they were
                    // not already set up.
                    if (!App.isManagersInit) {
                        // 初始化manager
                        App.getContext().initManagersWithPermissions()
                    }
                    // 检查蓝牙和定位服务
                    if (checkBlueToothEnable(activity)) {
                        checkLocationServiceIfNeedOpen(callBack)
                    }
                }
            })
    }


    fun requestPermissionOnly(
        activity: BaseActivity,
        callBack: () -> Unit
    ) {
        PermissionHelper.getInstance()
            .setPermissions(*PermissionHelper.getBluetoothPermissions())
            .permissionRequestEachCombined(activity, object : PermissionHelper.PermissionCallback {
                override fun deny() {
                    ToastUtils2.toastLong(
                        App.getContext(), App.getContext().getString(R.string.permission_basic)
                    )
                }

                override fun granted() {
                    if (!App.isManagersInit) {
                        // 初始化manager
                        App.getContext().initManagersWithPermissions()
                    }
                    // Unlike requestPermissionAndOpen, this goes to the location check without
                    // checking whether Bluetooth is on.
                    checkLocationServiceIfNeedOpen(callBack)
                }
            })
    }

    /**
     * 检查蓝牙服务是否开启
     */
    fun checkBlueToothEnable(activity: BaseActivity): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A null default adapter means the device has no Bluetooth, so this shows a toast and
        // returns false.
        if (adapter == null) {
            ToastUtils2.toastLong(
                App.getContext(), App.getContext().getString(R.string.device_bluetooth_not_supported)
            )
            return false
        } else if (!adapter.isEnabled) {
            try {
                val currentTime = System.currentTimeMillis()
                // 检查是否已经请求过蓝牙，避免重复提示
                if (currentTime - lastBluetoothRequestTime > BLUETOOTH_REQUEST_INTERVAL) {
                    lastBluetoothRequestTime = currentTime
                    DeviceEnableHelper.requestEnableBluetooth(activity)
                } else {
                    ToastUtils2.toastLong(
                        App.getContext(),
                        App.getContext().getString(R.string.st_turn_on_bluetooth_by_user)
                    )
                }
            } catch (e: Exception) {
                // If the enable request throws, the user gets the same hint as in the throttled
                // case.
                activity.toastLong(R.string.st_turn_on_bluetooth_by_user);
            }
            // Returns false in both cases above, so callers stop the chain until the user turns
            // Bluetooth on.
            return false
        } else {
            //启动设备服务
            startDeviceServiceIfNeed()
            return true
        }
    }

    /**
     * 检查位置服务是否开启
     */
    fun checkLocationServiceIfNeedOpen(permissionGrantCallBack: () -> Unit) {
        // On S and above, outside HarmonyOS, the location service is not checked and the callback
        // runs at once; older SDKs and HarmonyOS require it to be on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionHelper.isHarmonyOs()) {
                permissionGrantCallBack.invoke()
                return
            }
        }
        if (PermissionHelper.isOpenLocService(App.getContext())) {
            permissionGrantCallBack.invoke()
        } else {
            ToastUtils2.toastLong(
                App.getContext(), App.getContext().getString(R.string.st_need_request_location)
            )
            // The callback is not run on this branch, so the user has to come back and start the
            // flow again after enabling location.
            gotoLocServiceSettings(App.getContext())
        }
    }

    /**
     * 跳转位置服务设置页面
     */
    fun gotoLocServiceSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK is needed because the caller passes the application context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 启动设备服务
     */
    fun startDeviceServiceIfNeed() {
        if (!DeviceServiceChecker.getInstance().isDeviceServiceStart()) {
            DeviceServiceChecker.getInstance().startDeviceServiceAndAutoConnector()
        }
    }


    // ==================== 获取智能设备 ====================
    fun hasPairedDevice(): Boolean = Device.hasBoundedDevices()
    
    /**
     * 获取已绑定的智能设备
     */
    fun getBoundedBikeDevices(): List<SmartDevice> = ArrayList(Device.getDevicesByLogicType(1006) ?: emptyList())
    
    /**
     * Same as the bike query, using a different logic type: null becomes an empty list, and the
     * result is copied into a new ArrayList.
     */
    fun getBoundedLightsDevices(): List<SmartDevice> = ArrayList(Device.getDevicesByLogicType(1005) ?: emptyList())
    
    fun getBoundedSensorDevices(): List<SmartDevice> = ArrayList(Device.getDevicesByLogicType(1000) ?: emptyList())
    
    fun getBoundedComputerDevices(): List<SmartDevice> = ArrayList(Device.getDevicesByLogicType(1003) ?: emptyList())
    
    /**
     * Queries by device type instead of logic type, with the same null handling and copy.
     */
    fun getBoundedGlassDevices(): List<SmartDevice> = ArrayList(Device.getDevicesByType(37) ?: emptyList())
    
    /**
     * 检查设备是否已连接
     */
    fun isConnected(btType: Int): Boolean {
        // With no device manager available this returns false.
        return DeviceFacade.getDeviceManager()?.isConnected(btType) ?: false
    }
    
    /**
     * 判断设备类型是否属于FG码表
     */
    fun isFGSelriRel(deviceType: Int): Boolean {
        // True only for the nine listed values; any other value, for example 10, gives false.
        return deviceType == 9 ||
            deviceType == 11 ||
            deviceType == 17 ||
            deviceType == 29 ||
            deviceType == 39 ||
            deviceType == 26 ||
            deviceType == 27 ||
            deviceType == 32 ||
            deviceType == 33
    }
}
