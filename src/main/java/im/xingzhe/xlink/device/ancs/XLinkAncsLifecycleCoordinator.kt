/*
 * Keeps the XLink ANCS bridge running and its notification listener bound. It re-checks readiness
 * on start, on foreground, on device connection changes, on changes to notification access
 * settings, and when the listener connects or disconnects. Each state-changing entry point runs on
 * the main looper through runOnMainThread, so the mutable fields below are only touched on that
 * thread. refreshReadiness is the central check; when the listener stays disconnected,
 * tryForceListenerRefresh unbinds the listener or toggles its component, then re-enters
 * refreshReadiness through a delayed runnable.
 */
package im.xingzhe.xlink.device.ancs

import android.content.ComponentName
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.util.Log

import co.lorvodex.xlink.core.model.interfaces.IConnectStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.tools.XLink

import im.xingzhe.App
import im.xingzhe.service.XNotificationListenerService

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * XLink ANCS 生命周期协调器，负责桥接、监听器重建和设备就绪重试。
 */
internal object XLinkAncsLifecycleCoordinator {

    private const val TAG = "XLinkAncsLifecycle"
    /**
     * Caps the backoff chain. Delays are 1000 shl count, capped at 15 s, so six retries wait 1, 2,
     * 4, 8, 15 and 15 seconds, about 45 s in all.
     */
    private const val MAX_READINESS_RETRIES = 6
    private const val MAX_RETRY_DELAY_MS = 15_000L
    private const val LISTENER_REFRESH_DELAY_MS = 750L

    private val handler = Handler(Looper.getMainLooper())
    private var initialized = false
    private var retryScheduled = false
    private var readinessRetryCount = 0
    /**
     * The package lastUpdateTime recorded at the last forced refresh, or MIN_VALUE when none is
     * recorded. It is cleared when access is revoked or the listener connects.
     */
    private var lastPackageUpdateTime: Long = Long.MIN_VALUE
    /**
     * True from a forced unbind until the delayed refresh runs or the listener reconnects, so the
     * disconnect caused by that unbind is not treated as a real loss.
     */
    private var listenerRefreshPending = false

    /**
     * Any device connection change restarts the backoff from zero. ensureReady moves the work to
     * the main thread.
     */
    private val connectStateListener = object : IConnectStateChangeListener {
        override fun onConnectStateChange(
            deviceAddress: String,
            connectionState: XBluetoothDeviceConnectionState
        ) {
            log("device state changed: $deviceAddress $connectionState")
            ensureReady(true)
        }
    }

    private val readinessRetryRunnable = Runnable { onReadinessRetry() }

    private val listenerRefreshRunnable = Runnable { onListenerRefreshDue() }

    /**
     * Built with the main-looper handler, so onChange arrives on the main thread and may reset the
     * retry count directly.
     */
    private val settingsObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            readinessRetryCount = 0
            log("notification listener authorization changed")
            refreshReadiness()
        }
    }

    fun start() {
        runOnMainThread(::handleStart)
    }

    /**
     * Passing false keeps the current backoff position instead of restarting from the 1 s delay.
     */
    fun ensureReady(resetRetryCount: Boolean = true) {
        runOnMainThread { ensureReadyInternal(resetRetryCount) }
    }

    fun onAppForeground() {
        ensureReady(true)
    }

    fun onNotificationListenerConnected() {
        runOnMainThread(::handleListenerConnected)
    }

    fun onNotificationListenerDisconnected() {
        runOnMainThread(::handleListenerDisconnected)
    }

    fun onNotificationPosted(packageName: String) {
        runOnMainThread { handleNotificationPosted(packageName) }
    }

    /**
     * combine emits whenever either flow changes, so first waits for a moment when both are true
     * at once. A timeout makes withTimeoutOrNull return null, which becomes false.
     */
    suspend fun awaitReady(timeoutMs: Long = 12_000L): Boolean {
        ensureReady()
        return withTimeoutOrNull(timeoutMs) {
            combine(
                XLink.ancsManager.runningStateFlow,
                XLink.ancsManager.notificationListenerConnectedStateFlow
            ) { running, connected -> running && connected }
                .first { it }
        } ?: false
    }

    /**
     * A non-suspending snapshot of the same two flags awaitReady waits on.
     */
    fun isReady(): Boolean {
        return XLink.ancsManager.runningStateFlow.value &&
            XLink.ancsManager.notificationListenerConnectedStateFlow.value
    }

    private fun handleStart() {
        registerListeners()
        readinessRetryCount = 0
        refreshReadiness()
    }

    private fun ensureReadyInternal(resetRetryCount: Boolean) {
        registerListeners()
        if (resetRetryCount) {
            readinessRetryCount = 0
        }
        refreshReadiness()
    }

    private fun refreshReadiness() {
        registerListeners()
        startAncsManagerIfStopped()

        val context = App.getContext()
        // Without access, it cancels any pending forced refresh, forgets the recorded install
        // time, stops retries and empties the cache. The manager itself stays started.
        if (!XLinkAncsNotificationAccess.isGranted(context)) {
            handler.removeCallbacks(listenerRefreshRunnable)
            listenerRefreshPending = false
            lastPackageUpdateTime = Long.MIN_VALUE
            resetRetryState()
            XLink.ancsManager.clearNotifications()
            log("notification access not granted; ANCS server kept warm with an empty cache")
            return
        }

        if (isReady()) {
            log("ANCS bridge ready")
            resetRetryState()
            return
        }

        // A rebind is only requested when the listener is down. A running=false, connected=true
        // state only reaches the retry below.
        if (!XLink.ancsManager.notificationListenerConnectedStateFlow.value) {
            // True means a refresh runnable is already posted and will call back here, so no
            // rebind or retry is scheduled now.
            if (tryForceListenerRefresh()) {
                return
            }
            val requested = XLink.ancsManager.requestNotificationListenerRebind(
                XNotificationListenerService::class.java
            )
            log("notification listener rebind requested=$requested")
        }

        scheduleReadinessRetry()
    }

    private fun handleListenerConnected() {
        registerListeners()

        val context = App.getContext()
        // Connects without access are ignored, leaving the access-revoked path in refreshReadiness
        // in charge.
        if (!XLinkAncsNotificationAccess.isGranted(context)) {
            return
        }

        log("notification listener connected")
        // The listener is back, so any forced-refresh bookkeeping is dropped.
        listenerRefreshPending = false
        lastPackageUpdateTime = Long.MIN_VALUE
        handler.removeCallbacks(listenerRefreshRunnable)
        startAncsManagerIfStopped()
        if (isReady()) {
            resetRetryState()
        } else {
            scheduleReadinessRetry()
        }
    }

    private fun handleListenerDisconnected() {
        registerListeners()
        log("notification listener disconnected")
        // The pending listenerRefreshRunnable will re-check readiness, so a restart from here
        // would duplicate it.
        if (listenerRefreshPending) {
            log("disconnect belongs to forced listener refresh")
            return
        }
        readinessRetryCount = 0
        refreshReadiness()
    }

    private fun handleNotificationPosted(packageName: String) {
        registerListeners()
        log("notification received: package=$packageName")
        val context = App.getContext()
        if (XLinkAncsNotificationAccess.isGranted(context)) {
            startAncsManagerIfStopped()
        }
    }

    private fun onReadinessRetry() {
        retryScheduled = false
        refreshReadiness()
    }

    private fun onListenerRefreshDue() {
        listenerRefreshPending = false
        log("listener registration refreshed: request rebind")
        refreshReadiness()
    }

    /**
     * Called first in every handler, so whichever entry point runs first registers the listener
     * and observer once. The flag prevents duplicate registration.
     */
    private fun registerListeners() {
        if (initialized) {
            return
        }

        XLink.deviceManager.registerConnectStateChangeListener(connectStateListener)
        App.getContext().contentResolver.registerContentObserver(
            XLinkAncsNotificationAccess.settingsUri(),
            false,
            settingsObserver
        )
        initialized = true
        log("coordinator initialized")
    }

    private fun startAncsManagerIfStopped() {
        if (XLink.ancsManager.runningStateFlow.value) {
            return
        }

        val started = XLink.ancsManager.start()
        log("ANCS manager start requested=$started")
    }

    private fun scheduleReadinessRetry() {
        // Prevents stacking several posted retries. At the limit, nothing more is scheduled until
        // something resets the count: start, ensureReady(true), a settings change or a non-forced
        // disconnect.
        if (retryScheduled || readinessRetryCount >= MAX_READINESS_RETRIES) {
            if (readinessRetryCount >= MAX_READINESS_RETRIES) {
                log("ANCS readiness retry limit reached")
            }
            return
        }

        // For example, count 4 gives 1000 shl 4 = 16000, which is capped to 15000 ms; count 0
        // gives 1000 ms.
        val delayMs = (1_000L shl readinessRetryCount).coerceAtMost(MAX_RETRY_DELAY_MS)
        readinessRetryCount += 1
        retryScheduled = true
        log("schedule readiness retry #$readinessRetryCount in ${delayMs}ms")
        handler.postDelayed(readinessRetryRunnable, delayMs)
    }

    private fun tryForceListenerRefresh(): Boolean {
        val context = App.getContext()
        val packageInfo = runCatching {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(context.packageName, 0)
        }.onFailure { error ->
            log("read package update time failed: ${error.message}")
        }.getOrNull() ?: return false

        if (!AncsRefreshPolicy.shouldForceNotificationListenerRefresh(
                Build.VERSION.SDK_INT,
                packageInfo.lastUpdateTime,
                XLink.ancsManager.notificationListenerConnectedStateFlow.value,
                readinessRetryCount,
                lastPackageUpdateTime
            )
        ) {
            return false
        }
        // The install time is recorded before unbinding so the policy sees it on later calls. The
        // retry count is kept for the log, then reset so retries after the refresh start again at
        // 1 s.
        lastPackageUpdateTime = packageInfo.lastUpdateTime
        listenerRefreshPending = true
        val retriedWhileDisconnected = readinessRetryCount
        resetRetryState()

        val componentName = ComponentName(context, XNotificationListenerService::class.java)
        // API 34 and later ask the system to unbind the listener. Earlier versions flip the
        // component's enabled setting instead.
        val unbound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            runCatching {
                NotificationListenerService.requestUnbind(componentName)
                true
            }.onFailure { error ->
                log("listener unbind failed: ${error.message}")
            }.getOrDefault(false)
        } else {
            toggleComponentRegistration(componentName)
        }

        // The pending flag is cleared so later disconnects are handled normally. The caller then
        // falls through to a plain rebind request, with the retry state already reset.
        if (!unbound) {
            listenerRefreshPending = false
            return false
        }

        log(
            "listener remained disconnected after $retriedWhileDisconnected retries; " +
                "refreshing component registration installToken=${packageInfo.lastUpdateTime}"
        )
        // After 750 ms, onListenerRefreshDue clears the pending flag and runs refreshReadiness.
        // That requests a rebind if the listener is still disconnected.
        handler.postDelayed(listenerRefreshRunnable, LISTENER_REFRESH_DELAY_MS)
        return true
    }

    private fun toggleComponentRegistration(componentName: ComponentName): Boolean {
        val packageManager = App.getContext().packageManager
        return runCatching {
            val currentState = packageManager.getComponentEnabledSetting(componentName)
            // It flips between the manifest default and an explicit ENABLED, which changes the
            // stored setting. runCatching is inline, so the return false below exits this whole
            // function for any other state.
            val nextState = when (currentState) {
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ->
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED ->
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                else -> {
                    log("listener component is disabled; skip registration refresh state=$currentState")
                    return false
                }
            }

            packageManager.setComponentEnabledSetting(
                componentName,
                nextState,
                PackageManager.DONT_KILL_APP
            )
            log("listener component registration refreshed: $currentState -> $nextState")
        }.onFailure { error ->
            log("listener component registration refresh failed: ${error.message}")
        }.isSuccess
    }

    /**
     * Removing the posted runnable along with clearing the flag keeps the flag and the queue
     * consistent.
     */
    private fun resetRetryState() {
        handler.removeCallbacks(readinessRetryRunnable)
        retryScheduled = false
        readinessRetryCount = 0
    }

    /**
     * On the main thread the action runs synchronously before the call returns. From other threads
     * it is queued and runs later.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post { action() }
        }
    }

    private fun log(message: String) {
        Log.d(TAG, message)
    }
}
