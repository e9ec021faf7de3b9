/*
 * Runs the Bluetooth bonding step for the device held in the shared XPairViewModel, then checks
 * that the device answers before handing it back to the calling activity. initView registers a
 * bond-state receiver and calls doBound. doBound either tests a device that is already bonded or
 * bonds it by connecting. The receiver tracks bond changes for that address and starts the test
 * two seconds after bonding. testDeviceConnection connects through a scoped device view model and
 * waits for the DIS read result, then calls onBoundSuccess (set result, connect, finish) or
 * onBoundFailed (show the retry layout). The callbacks share the flags isTestingDevice and
 * hasNavigated, so one test cannot run twice and its outcome cannot be handled twice.
 */
package im.xingzhe.device.sgdevcie.xpair

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.view.animation.AlphaAnimation

import androidx.core.view.isVisible

import im.xingzhe.R
import im.xingzhe.databinding.FragemntXpairPairingBinding
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.AppLog

class XPairPairingFragment : BaseDBFragment<FragemntXpairPairingBinding>(R.layout.fragemnt_xpair_pairing) {

    /**
     * Every step reads pairTarget and xPairUIModel from this scoped view model instead of keeping
     * its own copy.
     */
    private val xPairViewModel: XPairViewModel by viewModelWithScope<XPairViewModel>("VIEW_MODEL_SCOPE_X_PAIR")

    /**
     * Drops intents that are not bond-state changes, carry no device, or are for another address.
     */
    private val boundBroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            if (intent.action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                return
            }

            val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return

            // While pairTarget is null the right side is null and matches no real address, so
            // every broadcast is ignored.
            if (device.address != xPairViewModel.pairTarget?.address) {
                // Not the device we are paired.
                return
            }

            // BOND_NONE shows the failure layout and BONDING shows the progress bar. BONDED starts
            // the connection test after 2000 ms. Any other state is ignored.
            when (device.bondState) {
                BluetoothDevice.BOND_NONE -> {
                    // Unpaired.
                    runOnMainThread { onBoundFailed() }
                    AppLog.debugTagged(TAG, "已解除配对")
                }
                BluetoothDevice.BOND_BONDING -> {
                    runOnMainThread { onBounding() }
                    AppLog.debugTagged(TAG, "正在配对...")
                } BluetoothDevice.BOND_BONDED -> {
                    // The view check skips the test if the view was destroyed during the wait.
                    // testDeviceConnection also returns early if a test is already running, for
                    // example one started by doBound.
                    AppLog.debugTagged(TAG, "已配对，开始连接并测试设备...")
                    // 延迟 2 秒后测试设备连接
                    runOnMainThreadDelay(2000) { if (view != null) testDeviceConnection() }
                }
            }
        }
    }

    override fun initView(binding: FragemntXpairPairingBinding) {
        // If xPairUIModel is null, the name passed into the title string is null.
        sendMessage(R.id.msg_change_title, getString(R.string.st_pair_your_device, xPairViewModel.xPairUIModel?.deviceName))

        // 注册设备配对广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the overload that takes an export flag is used. Older versions only have
            // the two-argument form.
            requireActivity().registerReceiver(
                boundBroadcastReceiver,
                IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED),
                Context.RECEIVER_EXPORTED)
        } else {
            requireActivity().registerReceiver(
                boundBroadcastReceiver,
                IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        }

        // The first bonding attempt and the retry listener are set up only when both UI models
        // exist. The !! on the next line relies on xPairUIModel having been non-null in this
        // chain.
        xPairViewModel.xPairUIModel?.xPairPairUIModel?.let { pairUIModel ->
            binding.deviceImage.setImageResource(xPairViewModel.xPairUIModel!!.deviceIcon)
            binding.descriptionText.setText(pairUIModel.pairTip)
            doBound()

            // Retry runs all of doBound again, including the already-bonded check.
            binding.retryButton.setOnClickListener { doBound() }
        }
    }

    /**
     * 保存底层 BLE 连接
     */
    var gatt : BluetoothGatt? = null
    /**
     * 当前状态
     */
    var currentState: XPairState? = null
    /**
     * 标记是否正在测试设备
     */
    private var isTestingDevice = false
    /**
     * 临时的 ViewModel，用于测试设备连接
     */
    private var tempDeviceViewModel: XossSGDeviceViewModel? = null
    /**
     * 标记是否已经处理过测试结果（防止重复处理回调）
     */
    private var hasNavigated = false

    /**
     * 进行配对
     */
    private fun doBound() {
        runOnMainThread {
            // The state switches first, so a retry hides the failed layout before anything else
            // happens.
            switchState(XPairState.pairing) // 设置当前为进度条展示
            xPairViewModel.pairTarget?.let { pairTarget ->
                val removeFailedDevice = AppPreferences.getInstance().removeFailedDevices.devices.find {
                    it.address == pairTarget.device.address
                }
                if (BleBondUtil.instance.isThisDeviceBounded(pairTarget.device.address) && removeFailedDevice == null) {
                    Log.d(TAG, "设备已配对，开始测试连接...")
                    testDeviceConnection()
                    return@runOnMainThread
                }

                // The connection here only starts the bond; its result arrives through
                // boundBroadcastReceiver. connectSuccess keeps the GATT in gatt.
                BleBondUtil.instance.createBondByConnect(
                    device = pairTarget.device,
                    connectStart = { onBounding() },
                    connectFailed = { onBoundFailed() },
                    connectSuccess = { gatt = it; onBounding() })
            }
        }

    }

    /**
     * 切换状态
     */
    private fun switchState(state: XPairState) {
        // Asking for the current state again does nothing, so a fade that is already running is
        // not restarted.
        if (currentState == state) {
            return
        }

        when (state) {
            XPairState.pairing -> {
                binding?.pairingLayout?.isVisible = true
                binding?.pairingLayout?.let {
                    // 渐显动画
                    it.clearAnimation()
                    // The fade runs from the view's current alpha to 1 over 500 ms. clearAnimation
                    // cancels any fade still in progress.
                    it.startAnimation(AlphaAnimation(it.alpha, 1.0f).apply { duration = 500 })
                }
                binding?.failedLayout?.isVisible = false
            }
            XPairState.failed -> {
                binding?.pairingLayout?.isVisible = false
                binding?.failedLayout?.isVisible = true
                binding?.failedLayout?.let {
                    // 渐显动画
                    it.clearAnimation()
                    it.startAnimation(AlphaAnimation(it.alpha, 1.0f).apply { duration = 500 })
                }
            }
        }

        currentState = state
    }

    /**
     * 测试设备连接
     * 使用 createViewModelFromScope 创建临时 ViewModel，并等待 DIS 读取结果
     */
    private fun testDeviceConnection() {
        if (isTestingDevice) {
            Log.w(TAG, "正在测试设备中，跳过")
            return
        }

        val pairTarget = xPairViewModel.pairTarget
        if (pairTarget == null) {
            Log.e(TAG, "pairTarget 为空，无法测试设备")
            onBoundFailed()
            return
        }

        // hasNavigated is reset only here, so a new test can deliver its outcome after an earlier
        // one has been handled.
        isTestingDevice = true
        hasNavigated = false
        Log.d(TAG, "========== 开始测试设备连接 ==========")
        Log.d(TAG, "设备信息: address=${pairTarget.address}, name=${pairTarget.name}, type=${pairTarget.deviceType}")

        // 创建临时的 ViewModel 来测试连接
        tempDeviceViewModel = createViewModelFromScope<XossSGDeviceViewModel>(
            "XossSGDeviceScope${pairTarget.address}",
            XossSGDeviceViewModel::class.java
        )
        // The scope key includes the address, so each device address gets its own key.
        Log.d(TAG, "ViewModel 创建${if (tempDeviceViewModel != null) "成功" else "失败"}")

        tempDeviceViewModel?.apply {
            // 初始化设备控制器
            Log.d(TAG, "开始初始化设备...")
            // The device is initialised before the observer is attached and before the connection
            // starts.
            init(pairTarget.address, pairTarget.name, pairTarget.deviceType)
            Log.d(TAG, "设备初始化完成")

            // 移除旧的观察者，设置新的 DIS 读取结果观察者
            Log.d(TAG, "移除旧观察者并设置新的 readDisStateLiveData 监听器")
            // Observers left from an earlier test on the same view model are removed first.
            // Otherwise one result would be handled by several observers.
            readDisStateLiveData.removeObservers(this@XPairPairingFragment.viewLifecycleOwner)
            // LiveData hands any value it already holds to a new observer right away, so a stored
            // result can end the test at once.
            readDisStateLiveData.observe(this@XPairPairingFragment.viewLifecycleOwner) {
                Log.d(TAG, "========== readDisStateLiveData 回调 ==========")
                Log.d(TAG, "DIS 读取结果: success=$it, hasNavigated=${hasNavigated}")

                // Whichever outcome arrives first, a DIS result here or a connect failure below,
                // wins; hasNavigated stays set until the next test starts, so later callbacks are ignored.
                if (hasNavigated) {
                    Log.w(TAG, "已经处理过结果，忽略这次回调")
                    return@observe
                }

                hasNavigated = true
                isTestingDevice = false

                // True means the DIS read succeeded and the pairing completes. False shows the
                // failure layout.
                if (it) {
                    Log.i(TAG, "✓ DIS 读取成功，调用 onBoundSuccess()")
                    onBoundSuccess()
                } else {
                    Log.e(TAG, "✗ DIS 读取失败，切换到失败状态")
                    onBoundFailed()
                }
            }

            // 连接设备，服务发现后调用 autoInitDevice
            var autoInitCalled = false
            Log.d(TAG, "调用 refreshDeviceStateAndConnect 开始连接...")
            // A successful connect does nothing here; the outcome then comes from
            // readDisStateLiveData. autoInitCalled is local to each test, so a new test may run
            // autoInitDevice again.
            refreshDeviceStateAndConnect(object : XossSGDeviceViewModel.ConnectCallBack {
                override fun onConnectResult(connected: Boolean) {
                    Log.i(TAG, ">>> 回调: onConnectResult - result=$connected")
                    if (!connected) {
                        Log.e(TAG, "✗ 连接失败")
                        if (hasNavigated) {
                            Log.w(TAG, "已经处理过结果，忽略连接失败")
                            return
                        }

                        hasNavigated = true
                        isTestingDevice = false
                        Log.e(TAG, "切换到失败状态")
                        onBoundFailed()
                    }
                }

                // Only logs; no outcome is decided here.
                override fun onDeviceAlreadyConnected() {
                    Log.i(TAG, ">>> 回调: onDeviceAlreadyConnected - 设备已连接")
                }

                override fun onServiceDiscovered() {
                    Log.i(TAG, ">>> 回调: onServiceDiscovered - 服务发现完成")
                    // 只调用一次 autoInitDevice
                    if (!autoInitCalled) {
                        autoInitCalled = true
                        Log.d(TAG, "触发 autoInitDevice(true)... [第1次]")
                        autoInitDevice(true)
                    } else {
                        Log.w(TAG, "autoInitDevice 已被调用过，跳过")
                    }
                }
            })
            Log.d(TAG, "---------- testDeviceConnection END ----------")
        } ?: run {
            Log.e(TAG, "tempDeviceViewModel 为空，测试失败")
            isTestingDevice = false
            onBoundFailed()
        }
    }

    /**
     * 配对成功后触发
     */
    fun onBoundSuccess() {
        // 如果已经移除失败的设备，则也在列表内移除一下
        xPairViewModel.pairTarget?.device?.let { device ->
            AppPreferences.getInstance().removeFailedDevices.devices.find { it.address == device.address}?.let {
                // Removing the address means the next doBound treats this device as normally
                // bonded.
                AppPreferences.getInstance().removeRemoveFailedDevice(it.address)
            }
        }

        binding?.progressBar?.isVisible = false

        activity?.let {
            // The extras are null if pairTarget is null.
            val intent = Intent().apply {
                putExtra("EXTRA_DEVICE_NAME", xPairViewModel.pairTarget?.name)
                putExtra("EXTRA_DEVICE_ADDRESS", xPairViewModel.pairTarget?.address)
                putExtra("EXTRA_DEVICE_TYPE", xPairViewModel.pairTarget?.deviceType)
            }
            it.setResult(Activity.RESULT_OK, intent)
        }

        // 连接设备
        xPairViewModel.pairTarget?.let {
            // connect() is called only when the controller for this address reports that it is not
            // connected.
            val sportsDevice = DeviceControllerHelper.getXossDeviceController(it.address, it.name, it.deviceType)
            if (!sportsDevice.isConnected) {
                Log.d(TAG, "设备未连接，调用 connect()")
                sportsDevice.connect()
            } else {
                Log.d(TAG, "设备已连接，跳过 connect() 调用")
            }
        }

        // Finishing closes the screen that received the RESULT_OK set above.
        activity?.finish()
    }

    /**
     * 配对失败后触发
     */
    fun onBoundFailed() {
        // The failed layout holds the retry button, which calls doBound again.
        binding?.progressBar?.isVisible = false
        switchState(XPairState.failed)
    }

    /**
     * 配对中触发
     */
    fun onBounding() {
        // Only shows the progress bar; currentState stays the same.
        binding?.progressBar?.isVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in initView.
        requireActivity().unregisterReceiver(boundBroadcastReceiver)
        // 清理临时 ViewModel
        Log.d(TAG, "onDestroy - 清理 tempDeviceViewModel")
        // The reference and both flags are reset so that no later callback sees stale test state.
        tempDeviceViewModel = null
        isTestingDevice = false
        hasNavigated = false
    }

    private companion object {
        private const val TAG = "XPairPairingFragment"
    }
}
