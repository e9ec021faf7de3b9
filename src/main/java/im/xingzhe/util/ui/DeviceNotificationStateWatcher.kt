/*
 * Keeps the telephone and SMS notification dispatchers in step with the connected devices of type
 * 37, and keeps a repeating timer running that sends the time to those devices. start registers a
 * connection listener and calls update. update loads the devices on the IO dispatcher and hands
 * them to syncLegacyNotificationDispatchers. That method computes a NotificationNeed, which starts
 * or stops the timer as a side effect, and then starts or stops each dispatcher. isStarted and
 * refreshJob are only changed inside coroutines on the main-dispatcher scope, and update does
 * nothing until start has run.
 */
package im.xingzhe.util.ui

import android.util.Log
import im.xingzhe.App
import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.util.PermissionHelper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceNotificationStateWatcher {

    companion object : SingletonHolder<DeviceNotificationStateWatcher>(::DeviceNotificationStateWatcher)

    val TAG = "DeviceNotificationStateWatcher"

    /**
     * SupervisorJob lets one failed child fail without cancelling the scope, so later start, stop
     * and update calls still launch. Main.immediate runs a launch at once when it is called from
     * the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var isStarted = false
    private var refreshJob: Job? = null
    private var glassTimer: Timer? = null

    fun log(tag: String, content: String){
         Log.d(tag, content)
    }


    /**
     * Each flag is an OR over the connected devices whose top-level switch is on. For example, if
     * device A has only telephone on and device B only SMS, both flags come out true. A null or
     * empty list, or one with nothing connected, yields both flags false and stops the timer.
     */
    private fun checkXlensNotificationNeed(datas: List<Device>?): NotificationNeed {
        val devices = datas ?: emptyList()
        if (devices.isEmpty()) {
            log(TAG, "no paired glass device")
            stopGlassTimeSetTimer()
            return NotificationNeed()
        }

        val connectedDevices = devices.filter { DeviceHelper.isConnected(it.address) }
        if (connectedDevices.isEmpty()) {
            stopGlassTimeSetTimer()
            log(TAG, "has paired glass devices,but no connected device")
            return NotificationNeed()
        }
        // This gets the whole paired list, not just the connected devices. While a timer exists,
        // later calls keep the list captured by the first call.
        startGlassTimeSetTimer(devices)
        log(TAG, "start dispatch time cmd TIMER")
        var needTelephoneDispatcher = false
        var needSmsDispatcher = false
        connectedDevices.forEach {
            // The per-device telephone and message switches only count when this top-level switch
            // is on.
            if (AppPreferences.getInstance().isThisDeviceEnableNotification(it.address)) {
                val enableTelephoneNotification = AppPreferences.getInstance().isThisDeviceEnableTelephoneNotification(it.address)
                val enableMessageNotification = AppPreferences.getInstance().isThisDeviceEnableMessageNotification(it.address)
                if (enableTelephoneNotification) {
                    log(TAG, it.name + " is open tel notification switch")
                    needTelephoneDispatcher = true
                }
                if (enableMessageNotification) {
                    log(TAG, it.name + " is open sms notification switch")
                    needSmsDispatcher = true
                }
            } else {
                log(TAG, it.name + " is not open top level notification switch")
            }
        }
        return NotificationNeed(needTelephoneDispatcher, needSmsDispatcher)
    }

    private fun startGlassTimeSetTimer(devices: List<Device>?) {
        if (this.glassTimer == null) {
            log(TAG, "glassTimer start")
            this.glassTimer = Timer()
            // A delay of 0 with a period of 59000 runs the task at once and then every 59000 ms,
            // on the Timer's own background thread rather than the main scope.
            this.glassTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    devices?.forEach { device ->
                        val glassController = DeviceFacade.getGlassDeviceController(device.address)
                        // Devices with no controller, or whose controller has not finished
                        // initialising, are skipped on this tick and tried again on the next one.
                        if (glassController != null && glassController.isInitDone()) {
                            var containTimeItem = false

                            val glassPanelData = glassController.panelData
                            if (glassPanelData != null) {
                                val pages = glassPanelData.pages
                                if (pages != null) {
                                    for (onePage in pages) {
                                        val items = onePage?.items
                                        if (items != null) {
                                            if (items.contains(GlassPanelIndicator.PanelTypeDef.PanelCurrentTime.panelType)) {
                                                containTimeItem = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // containTimeItem only picks the log level; sendTime runs whether or
                            // not a time panel was found.
                            if (!containTimeItem) {
                                Log.e("isContainsTimePanel", "isContainsTimePanel == FALSE")
                            } else {
                                log("isContainsTimePanel", "isContainsTimePanel == TRUE")
                            }

                            //用户没有添加时间面板，仍然下发校时命令
                            glassController.sendTime(
                                {
                                },
                                {
                                })

                        }
                    }
                }
            }, 0, 59000)
        }
    }

    private fun startSmsNotification() {
        // Without the SMS receive permission the dispatcher is not started. It is also not stopped
        // here, so it stays in whatever state it was already in.
        if (PermissionHelper.getInstance().checkPermission(App.getContext(), PermissionHelper.getSmsReceivePermission())) {
            App.getContext().startSmsDispatcher()
        } else {
            log(TAG,"getSmsReceivePermission permission deny")
        }
    }

    private fun startTelNotification() {
        if (PermissionHelper.getInstance().checkPermission(App.getContext(), PermissionHelper.getReadPhoneStatePermission())) {
            App.getContext().startTelephoneDispatcher()
        } else {
            log(TAG,"getReadPhoneStatePermission permission deny")
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks. Clearing the field lets the next
     * startGlassTimeSetTimer create a fresh one.
     */
    private fun stopGlassTimeSetTimer() {
        if (this.glassTimer != null) {
            this.glassTimer!!.cancel()
            this.glassTimer!!.purge()
            this.glassTimer = null
            log(TAG, "glassTimer stop")
        }
    }

    private fun stopSmsNotification() {
        App.getContext().stopSmsDispatcher()
    }

    private fun stopTelNotification() {
        App.getContext().stopTelephoneDispatcher()
    }

    /**
     * Each call invokes exactly one of start or stop for telephone, and one for SMS. A repeated
     * call with the same need calls the same start or stop method again.
     */
    internal fun syncLegacyNotificationDispatchers(devices: List<Device>?) {
        log(TAG, "syncLegacyNotificationDispatchers start")
        val notificationNeed = checkXlensNotificationNeed(devices)
        if (notificationNeed.telephone) {
            log(TAG, "now open tel notification")
            startTelNotification()
        } else {
            stopTelNotification()
        }

        if (notificationNeed.sms) {
            log(TAG, "now open sms notification")
            startSmsNotification()
        } else {
            stopSmsNotification()
        }
        log("openNotify","syncLegacyNotificationDispatchers end")
    }

    fun start() {
        scope.launch {
            // The guard keeps the listener registered only once, however many times start is
            // called. Each call still triggers a refresh.
            if (!isStarted) {
                DeviceHelper.registerConnectionStateListener(legacyConnectionListener)
                isStarted = true
            }
            update()
        }
    }

    fun stop() {
        scope.launch {
            if (isStarted) {
                DeviceHelper.unregisterConnectionStateListener(legacyConnectionListener)
                isStarted = false
            }
            // Cancelling the pending refresh stops an in-flight load from syncing the dispatchers
            // after stop.
            refreshJob?.cancel()
            refreshJob = null
            stopGlassTimeSetTimer()
        }
    }

    fun update() {
        scope.launch {
            if (!isStarted) {
                return@launch
            }
            // Only the latest refresh survives, so a quick run of connection events leads to a
            // single sync.
            refreshJob?.cancel()
            // The version is read before the load. If the sign-in state changes while the devices
            // load, the result is dropped at the check below.
            val signinStateVersion = App.getContext().signinStateVersion
            refreshJob = scope.launch {
                val devices = try {
                    withContext(Dispatchers.IO) {
                        Device.getDevicesByType(37) ?: emptyList()
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.w(TAG, "Failed to load notification devices", error)
                    return@launch
                }
                // isStarted is checked again because stop may have run while the IO load was
                // suspended.
                if (isStarted && App.getContext().signinStateVersion == signinStateVersion) {
                    syncLegacyNotificationDispatchers(devices)
                }
            }
        }
    }

    /**
     * Both default to false, so NotificationNeed() means both dispatchers get stopped.
     */
    private data class NotificationNeed(
        val telephone: Boolean = false,
        val sms: Boolean = false
    )

    // state 2: connected, state 4: disconnected; only glass devices (type 37) trigger a refresh
    private val legacyConnectionListener = ConnectionListener { device, state, _ ->
        when (state) {
            // Connect and disconnect lead to the same full reload rather than acting on just the
            // event's device. Any other state does nothing.
            2 -> {
                log(TAG, "on connected")
                if (device.type == 37) {
                    update()
                }
            }
            4 -> {
                log(TAG, "on disconnected")
                if (device.type == 37) {
                    update()
                }
            }
        }
    }
}
