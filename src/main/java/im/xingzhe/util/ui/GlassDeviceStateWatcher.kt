/*
 * Keeps notification forwarding and a periodic time push in step with which glass devices (type
 * 37) are paired and connected. The shared instance registers a connection listener in start().
 * Every connect or disconnect of a type-37 device, and every start() call, runs update(). update()
 * re-reads the paired devices and per-device preferences, starts or stops the telephone, SMS and
 * app-notification dispatchers on the main thread, and starts or cancels one shared Timer. stop()
 * unregisters the listener and cancels the timer but does not touch the dispatchers.
 */
package im.xingzhe.util.ui

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.widget.Toast

import im.xingzhe.App
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.util.LogWriter
import im.xingzhe.util.PermissionChecker

import java.util.Timer
import java.util.TimerTask

class GlassDeviceStateWatcher {
    /**
     * The companion hands out one shared instance, built by the given lambda, so listener and
     * timer state are held once.
     */
    companion object : SingletonHolder<GlassDeviceStateWatcher>({ GlassDeviceStateWatcher() })

    /**
     * A null value means no time push is scheduled, and startGlassTimeSetTimer relies on that to
     * avoid creating a second Timer on repeated updates.
     */
    private var glassTimer: Timer? = null
    /**
     * Guards registration so repeated start() calls register the listener only once; stop() clears
     * it so a later start() registers again.
     */
    var isStarted = false
    val TAG = "GlassDeviceStateWatcher"

    // state 2: connected, state 4: disconnected; device type 37: glass
    val listener: ConnectionListener = ConnectionListener { device: SmartDevice, newState: Int, prevState: Int ->
        when (newState) {
            2 -> {
                log(TAG,"on connected")
                if (device.type == 37) {
                    update()
                }
            }
            4 -> {
                log(TAG,"on disconnected")
                if (device.type == 37) {
                    update()
                }
            }
        }
    }

    private fun checkNotificationWhichNeedOpen() {
        log(TAG,"checkNotificationWhichNeedOpen start")
        var isOpenTel = false
        var isOpenSms = false
        var isOpenApp = false
        // No paired glass means nothing to forward to, so every dispatcher is stopped; the timer
        // is not touched on this branch.
        val glassList = Device.getDevicesByType(37)
        if (glassList.isNullOrEmpty()) {
            log(TAG,"no paired glass device")
            stopNotificationAll()
        } else {
            // Connection is checked per address against the current device state, not stored data.
            val connectedGlassDeviceList = glassList.filter { DeviceHelper.isConnected(it.address) }
            if (connectedGlassDeviceList.isNullOrEmpty()) {
                //if have paired glass devices,but no connected device
                stopNotificationAll()
                stopGlassTimeSetTimer()
                log(TAG,"has paired glass devices,but no connected device")
            } else {
                // The timer receives the full paired list, not only connected devices, and it is
                // created only once, so later calls with a changed list do not replace it.
                startGlassTimeSetTimer(glassList)
                log(TAG,"start dispatch time cmd TIMER")
                connectedGlassDeviceList.forEach {
                    // The top-level switch gates the per-kind ones, and app forwarding counts as
                    // on if either the QQ or the WeChat switch is on.
                    val receivePhone = AppPreferences.getInstance().isThisDeviceEnableNotification(it.address)
                    if (receivePhone) {
                        val isTelOpen = AppPreferences.getInstance().isThisDeviceEnableTelephoneNotification(it.address)
                        val isSmsOpen = AppPreferences.getInstance().isThisDeviceEnableMessageNotification(it.address)
                        val isAppOpen = AppPreferences.getInstance().isThisDeviceEnableQQNotification(it.address) ||
                                AppPreferences.getInstance().isThisDeviceEnableWechatNotification(it.address)

                        if (isTelOpen) {
                            isOpenTel = true
                            log(TAG,"${it.name} is  open tel notification switch")
                        }
                        if (isSmsOpen) {
                            isOpenSms = true
                            log(TAG,"${it.name} is open sms notification switch")
                        }
                        if (isAppOpen) {
                            isOpenApp = true
                            log(TAG,"${it.name} is open app notification switch")
                        }
                    } else {
                        log(TAG,"start dispatch time cmd TIMER")
                        log(TAG,"${it.name} is not open top level notification switch")
                    }
                }
                // Each flag is an OR across connected devices. For example, if A enables only
                // telephone and B only SMS, the telephone and SMS dispatchers start and app
                // forwarding is stopped.
                if (isOpenTel) {
                    log(TAG,"now  open tel notification")
                    startTelNotification()
                }
                if (isOpenSms) {
                    log(TAG,"now is open sms notification")
                    startSmsNotification()
                }
                if (isOpenApp) {
                    log(TAG,"now is open app notification")
                    startAppNotification()
                }
                // Each kind that no connected device enables is stopped; when none is wanted,
                // all dispatchers are stopped.
                if (!isOpenTel && !isOpenSms && !isOpenApp) {
                    stopNotificationAll()
                } else {
                    if (!isOpenTel) stopTelNotification()
                    if (!isOpenSms) stopSmsNotification()
                    if (!isOpenApp) stopAppNotification()
                }
            }
        }
        log("openNotify","checkNotificationWhichNeedOpen end")
    }

    /**
     * The body is posted to the main thread, so the permission and memory checks run there rather
     * than on the caller's thread.
     */
    private fun startAppNotification() = runOnMainThread {
        val havePermission = PermissionChecker.isEnableGetNotificationPermission()
        if (havePermission) {
            val lowRamDevice = (App.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .isLowRamDevice
            // memoryClass is only logged; the decision rests on isLowRamDevice alone.
            val memoryClass = (App.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .memoryClass
            log(TAG,"the phone's remain memory is $memoryClass  if it is less than 128,it is low-ram")
            if (lowRamDevice) {
                log(TAG,"isLowRamDevice ")
                Toast.makeText(App.getContext(), "内存过低，无法开启通知下发功能", Toast.LENGTH_LONG).show()
            } else {
                log(TAG,"is not LowRamDevice")
                // Starting is skipped when the listener service already runs, so repeated updates
                // do not start it twice.
                if (!App.getContext().isNotificationServiceStart()) {
                    App.getContext().startNotificationListenerService()
                } else {
                    log(TAG,"XNotification is already start")
                }
            }
        } else {
            log(TAG,"Get NotificationPermission permission deny")
        }
    }

    /**
     * Delay 0 and period 59000 ms mean one send right away, then one every 59 seconds on the
     * Timer's own background thread.
     */
    private fun startGlassTimeSetTimer(glassList: List<Device>) {
        if (glassTimer == null) {
            log(TAG,"glassTimer start")
            glassTimer = Timer()
            glassTimer?.schedule(object : TimerTask() {
                override fun run() {
                    glassList.forEach {
                        val glassDeviceController =
                                DeviceFacade.getGlassDeviceController(it.address)
                        // Null controllers and controllers whose init is not done are skipped on
                        // each tick, so paired but absent devices cost nothing.
                        glassDeviceController?.run {
                            if (isInitDone) {
                                var isContainsTimer = false;
                                // The page scan only decides which log line is written; sendTime
                                // is sent either way, with empty success and failure callbacks.
                                panelData?.pages?.forEach {
                                    it?.run {
                                        if (items?.contains(GlassPanelIndicator.PanelTypeDef.PanelCurrentTime.panelType) == true) {
                                            isContainsTimer = true
                                        }
                                    }
                                }
                                if (!isContainsTimer) {
                                    Log.e("isContainsTimePanel", "isContainsTimePanel == FALSE")
                                } else {
                                    log("isContainsTimePanel", "isContainsTimePanel == TRUE")
                                }
                                sendTime({}, {})
                            }
                        }
                    }
                }
            }, 0, 59000)
        }


    }

    /**
     * Without the SMS receive permission, only a log line is written and the dispatcher stays as
     * it was.
     */
    private fun startSmsNotification() = runOnMainThread {
        val ifGetPermission = PermissionChecker.getInstance().checkPermission(App.getContext(), PermissionChecker.getSmsReceivePermission())
        if (ifGetPermission) {
            App.getContext().startSmsDispatcher()
        } else {
            log(TAG,"getSmsReceivePermission permission deny")
        }
    }

    /**
     * Without the read-phone-state permission, only a log line is written and the dispatcher stays
     * as it was.
     */
    private fun startTelNotification() = runOnMainThread {
        val ifGetPermission = PermissionChecker.getInstance().checkPermission(App.getContext(), PermissionChecker.getReadPhoneStatePermission())
        if (ifGetPermission) {
            App.getContext().startTelephoneDispatcher()
        } else {
            log(TAG,"getReadPhoneStatePermission permission deny")
        }
    }

    private fun stopAppNotification() = runOnMainThread {
        App.getContext().stopNotificationListenerService()
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled to let the next start
     * build a fresh one.
     */
    private fun stopGlassTimeSetTimer() {
        glassTimer?.run {
            cancel()
            purge()
            glassTimer = null
            log(TAG,"glassTimer stop")
        }
    }

    /**
     * All three stop calls are made whatever state the dispatchers are in.
     */
    private fun stopNotificationAll() {
        log("stopNotify","stopNotificationAll")
        stopTelNotification()
        stopSmsNotification()
        stopAppNotification()
    }

    private fun stopSmsNotification() = runOnMainThread {
        App.getContext().stopSmsDispatcher()
    }

    private fun stopTelNotification() = runOnMainThread {
        App.getContext().stopTelephoneDispatcher()
    }

    /**
     * Each message goes to logcat and is also saved through LogWriter under log/ in
     * notification.txt, tagged with the caller's tag.
     */
    fun log(tag: String, content: String) {
        Log.d(tag, content)
        LogWriter.saveLog("$tag : $content", "log/", "notification.txt")
    }

    /**
     * update() runs even when already started, so calling start() again re-checks the current
     * devices and switches.
     */
    fun start() {
        log(TAG,"start")
        if (!isStarted) {
            DeviceHelper.registerConnectionStateListener(listener)
            isStarted = true
        }
        update()
    }

    /**
     * The unregister call is made even if start() was never called.
     */
    fun stop() {
        log(TAG,"stop")
        DeviceHelper.unregisterConnectionStateListener(listener)
        isStarted = false
        stopGlassTimeSetTimer()
    }

    /**
     * Each call runs the whole check on the calling thread; only the dispatcher start and stop
     * calls are posted to the main thread.
     */
    fun update() {
        log(TAG,"update")
        checkNotificationWhichNeedOpen()
    }
}
