/*
 * AncsManager serves ANCS notifications to a connected device. It keeps notification snapshots in
 * two places: notificationStore, and a cache made of its own store, a pending map and a dirty
 * flag. Every change produces an AncsNotificationEvent, which is logged and pushed to the
 * dispatcher through notifyNotificationSourceUpdate. Most public entry points run their work
 * inside dispatcher.runSynchronized, and cache-side steps also lock on the cache object. The
 * dispatcher calls back into processControlPointWrite for control point writes. That method checks
 * the offset and payload, looks notifications up in notificationStore and returns a GATT status
 * with an optional data source payload.
 */
package ancs2

import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.service.notification.NotificationListenerService
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.ancs.AncsControlPointCommand
import co.lorvodex.xlink.core.model.data.ancs.AncsControlPointWriteResult
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationData
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationEvent
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationSnapshot
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationStore
import co.lorvodex.xlink.core.model.data.ancs.AncsProtocol
import co.lorvodex.xlink.core.model.data.ancs.XLinkDefaultAncsNotificationFilter
import co.lorvodex.xlink.core.model.data.ancs.XLinkNotificationListenerService
import co.lorvodex.xlink.core.model.interfaces.IXLinkAncsManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkAncsNotificationFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.ble2.ContextHolder
import ancslistener.AncsOwnerRegistry

/**
 * The dispatcher and the callbacks passed to it are bound to this instance, so each instance has
 * its own stores and its own dispatcher.
 */
class AncsManager : IXLinkAncsManager {
    /**
     * Mutable backing for runningState. It starts false, and runningState and runningStateFlow
     * expose only a read-only view of it.
     */
    val runningMutable = MutableStateFlow(false)
    val runningState: StateFlow<Boolean> = runningMutable.asStateFlow()

    /**
     * Backs postNotification, removeNotification, replaceActiveNotifications and
     * clearNotifications. It is also the only source for control point lookups and the
     * pre-existing snapshot.
     */
    val notificationStore = AncsNotificationStore()
    /**
     * Built from notificationStore. Its store, pending map and dirty flag are changed only under
     * synchronized(cache), by the enqueue methods, dispatchReplaceNotifications, start and stop.
     */
    internal val cache = AncsNotificationCache(notificationStore)
    /**
     * Receives this manager as owner. Control point writes come back through
     * processControlPointWrite, and the pre-existing snapshot is read from notificationStore at
     * the time the dispatcher asks for it.
     */
    internal val dispatcher = AncsAdvertiseCallback(
        owner = this,
        onControlPointWrite = { payload, offset ->
            processControlPointWrite(payload, offset)
        },
        onPreExistingSnapshot = {
            notificationStore.getPreExistingEvents()
        },
    )

    /**
     * Volatile, so a filter set on one thread is seen by later reads of notificationFilter on
     * other threads without taking a lock.
     */
    @Volatile
    var notificationFilterValue: IXLinkAncsNotificationFilter = XLinkDefaultAncsNotificationFilter()

    override val notificationFilter: IXLinkAncsNotificationFilter
        get() = notificationFilterValue

    /**
     * Read from the shared AncsOwnerRegistry rather than from this instance, so every manager
     * reports the same connection state.
     */
    override val notificationListenerConnectedStateFlow: StateFlow<Boolean>
        get() = AncsOwnerRegistry.connected

    override val runningStateFlow: StateFlow<Boolean>
        get() = runningState

    override fun postNotification(notification: AncsNotificationSnapshot) {
        dispatcher.runSynchronized {
            upsertNotification(notification)
        }
    }

    override fun removeNotification(key: String) {
        dispatcher.runSynchronized {
            removeNotificationInternal(key)
        }
    }

    override fun replaceActiveNotifications(notifications: List<AncsNotificationSnapshot>) {
        dispatcher.runSynchronized {
            replaceNotificationsInternal(notifications)
        }
    }

    override fun clearNotifications() {
        dispatcher.runSynchronized {
            clearAllNotifications()
        }
    }

    /**
     * Unlike replaceActiveNotifications, this works on the cache: it rebuilds the pending map from
     * the list and clears the dirty flag.
     */
    fun dispatchReplaceNotifications(activeNotifications: List<AncsNotificationSnapshot>) {
        dispatcher.runSynchronized {
            replaceAllNotifications(activeNotifications)
        }
    }

    /**
     * Returns false when no context is held or when requestRebind throws. A true result only means
     * the rebind request was issued without an exception.
     */
    override fun requestNotificationListenerRebind(serviceClass: Class<out XLinkNotificationListenerService>): Boolean {
        val context = ContextHolder.contextRef.get()?.applicationContext ?: return false
        return try {
            NotificationListenerService.requestRebind(
                ComponentName(
                    context,
                    serviceClass,
                )
            )
            true
        } catch (exception: Exception) {
            logAncs("ANCS notification listener rebind failed: ${exception.message}")
            false
        }
    }

    /**
     * Passing null restores the default filter rather than leaving no filter.
     */
    override fun setNotificationFilter(filter: IXLinkAncsNotificationFilter?) {
        notificationFilterValue = filter ?: XLinkDefaultAncsNotificationFilter()
        // The refresh action is read under the registry lock but invoked after the lock is
        // released, so the callback never runs while holding AncsOwnerRegistry.lock.
        val callback = synchronized(AncsOwnerRegistry.lock) {
            AncsOwnerRegistry.refreshAction
        }
        callback?.invoke()
    }

    override fun start(): Boolean {
        // The Boolean from startAncs is passed back through runSynchronized as the result of
        // start.
        return dispatcher.runSynchronized {
            startAncs()
        }
    }

    override fun stop() {
        dispatcher.runSynchronized {
            stopAncs()
        }
    }

    /**
     * Each enqueue method works on the cache's pending map and cache.store, not on
     * notificationStore.
     */
    fun enqueueFlush() {
        dispatcher.runSynchronized { flushNotifications() }
    }

    fun enqueuePost(snapshot: AncsNotificationSnapshot) {
        dispatcher.runSynchronized { storeSnapshot(snapshot) }
    }

    fun enqueueRemove(key: String) {
        dispatcher.runSynchronized { removeNotificationByKey(key) }
    }

    /**
     * Returns false when no application context is available or when any step throws.
     * SecurityException is caught first so that a missing Bluetooth permission gets its own log
     * line.
     */
    private fun startAncs(): Boolean {
        return try {
            val context = ContextHolder.contextRef.get()?.applicationContext ?: return false
            // The cache is flushed before the dispatcher is started.
            cache.flush()
            dispatcher.start(context)
        } catch (exception: SecurityException) {
            logAncs("ANCS start failed because Bluetooth permission is missing: ${exception.message}")
            false
        } catch (exception: Exception) {
            logAncs("ANCS start failed: ${exception.message}")
            false
        }
    }

    /**
     * The cache is emptied without dispatching removals. dirty stays true until
     * dispatchReplaceNotifications clears it.
     */
    private fun stopAncs() {
        synchronized(cache) {
            cache.store.clear()
            cache.dirty = true
        }
        // Called after the cache lock is released, so dispatcher.stop runs without holding the
        // cache lock.
        dispatcher.stop()
    }

    private fun clearAllNotifications() {
        // removeAll returns one event per removed notification, and each of them is sent to the
        // dispatcher.
        dispatchRemovals(notificationStore.removeAll())
    }

    private fun flushNotifications() {
        // Both the pending map and cache.store are emptied under one lock. Removal events are
        // dispatched only after the lock is released. The dirty flag is left as it was.
        val removals = synchronized(cache) {
            cache.pending.clear()
            cache.store.removeAll()
        }
        dispatchRemovals(removals)
    }

    private fun upsertNotification(notification: AncsNotificationSnapshot) {
        val event = notificationStore.upsert(notification)
        logPostedNotification(notification, event)
    }

    private fun storeSnapshot(notification: AncsNotificationSnapshot) {
        val event = synchronized(cache) {
            // The pending map is keyed by notification key, so a repost with the same key replaces
            // the earlier pending snapshot instead of adding a second one.
            cache.pending[notification.key] = notification
            cache.store.upsert(notification)
        }
        logPostedNotification(notification, event)
    }

    private fun logPostedNotification(
        notification: AncsNotificationSnapshot,
        event: AncsNotificationEvent,
    ) {
        logAncs(
            "ANCS post notification",
            "key=${notification.key}",
            "uid=${event.notificationUid}",
            notification.describeForLog(),
            "notificationSource=${event.describeNotificationSourceForLog()}",
        )
        dispatcher.notifyNotificationSourceUpdate(event)
    }

    /**
     * An unknown key makes cache.store.remove return null. That is logged as removed=false, and no
     * event is dispatched.
     */
    private fun removeNotificationByKey(key: String) {
        val event = synchronized(cache) {
            cache.pending.remove(key)
            cache.store.remove(key)
        }
        logRemovedNotification(key, event)
    }

    private fun removeNotificationInternal(key: String) {
        val event = notificationStore.remove(key)
        logRemovedNotification(key, event)
    }

    private fun logRemovedNotification(key: String, event: AncsNotificationEvent?) {
        logAncs(
            "ANCS remove notification",
            "key=$key",
            "removed=${event != null}",
            "notificationSource=${event?.describeNotificationSourceForLog().orEmpty()}",
        )
        // Only an actual removal produces a notification source update.
        event?.let { dispatcher.notifyNotificationSourceUpdate(it) }
    }

    private fun replaceNotificationsInternal(
        activeNotifications: List<AncsNotificationSnapshot>,
    ) {
        // A replacement only updates the store and logs. No notification source updates are sent
        // from here.
        notificationStore.replaceAll(activeNotifications)
        logReplacedNotifications(activeNotifications)
    }

    private fun replaceAllNotifications(activeNotifications: List<AncsNotificationSnapshot>) {
        synchronized(cache) {
            cache.pending.clear()
            // If the list repeats a key, the later snapshot wins in the pending map.
            for (snapshot in activeNotifications) {
                cache.pending[snapshot.key] = snapshot
            }
            cache.store.replaceAll(activeNotifications)
            cache.dirty = false
        }
        logReplacedNotifications(activeNotifications)
    }

    private fun logReplacedNotifications(activeNotifications: List<AncsNotificationSnapshot>) {
        logAncs(
            "ANCS replace active notifications",
            "count=${activeNotifications.size}",
            "keys=[${activeNotifications.joinToString(",") { it.key }}]",
        )
    }

    /**
     * Logs the count even when the list is empty (removed=0), then dispatches the events in list
     * order.
     */
    private fun dispatchRemovals(events: List<AncsNotificationEvent>) {
        logAncs("ANCS clear notifications", "removed=${events.size}")
        for (event in events) {
            dispatcher.notifyNotificationSourceUpdate(event)
        }
    }

    private fun processControlPointWrite(
        dataValue: ByteArray,
        offset: Int,
    ): AncsControlPointWriteResult {
        // Only a write at offset 0 is accepted, so a command must arrive in one write. Any other
        // offset returns GATT_INVALID_OFFSET with no payload.
        if (offset != 0) {
            logAncs(
                "ANCS control point rejected",
                "reason=invalid offset",
                "offset=$offset",
                "controlPoint=${AncsProtocol.describeControlPointPayload(dataValue)}",
            )
            return AncsControlPointWriteResult(status = BluetoothGatt.GATT_INVALID_OFFSET)
        }

        // The first byte is read as unsigned: a byte 0xFF gives 255, not -1. An empty payload
        // gives null.
        val rawCommandId = dataValue.firstOrNull()?.toInt()?.and(0xff)
        val command = AncsProtocol.parseControlPointCommand(dataValue)
        if (command == null) {
            // Applies only when parsing failed. For example, [0x05] gives 160 because 5 is outside
            // 0..2. An empty payload, or a first byte of 0, 1 or 2 with bytes the parser rejects,
            // gives 161.
            val status = if (rawCommandId != null && rawCommandId !in 0..2) {
                160
            } else {
                161
            }
            logAncs(
                "ANCS control point rejected",
                "reason=invalid command",
                "status=$status",
                "controlPoint=${AncsProtocol.describeControlPointPayload(dataValue)}",
            )
            return AncsControlPointWriteResult(status = status)
        }

        logAncs(
            "ANCS control point command",
            "controlPoint=${AncsProtocol.describeControlPointPayload(dataValue)}",
        )
        return when (command) {
            is AncsControlPointCommand.GetNotificationAttributes -> {
                // Lookups use notificationStore only. Snapshots held only in the cache are not
                // found here.
                val notification = notificationStore.getNotification(command.notificationUid)
                if (notification == null) {
                    // An unknown uid returns 162 with no data source payload.
                    val result = AncsControlPointWriteResult(
                        status = 162
                    )
                    logAncs(
                        "ANCS notification attributes rejected",
                        "reason=notification missing",
                        "uid=${command.notificationUid}",
                    )
                    result
                } else {
                    val payload = AncsProtocol.encodeNotificationAttributes(
                        notification = notification,
                        attributes = command.attributes,
                    )
                    logAncs(
                        "ANCS notification attributes response",
                        "uid=${command.notificationUid}",
                        notification.describeForLog(),
                        "dataSource=${AncsProtocol.describeDataSourcePayload(payload)}",
                    )
                    AncsControlPointWriteResult(status = BluetoothGatt.GATT_SUCCESS, dataSourcePayload = payload)
                }
            }

            is AncsControlPointCommand.GetAppAttributes -> {
                // There is no existence check here. The payload is built from the app identifier
                // and whatever display name the store returns for it.
                val payload = AncsProtocol.encodeAppAttributes(
                    appIdentifier = command.appIdentifier,
                    displayName = notificationStore.getAppDisplayName(command.appIdentifier),
                    attributeIds = command.attributeIds,
                )
                logAncs(
                    "ANCS app attributes response",
                    "appIdentifier=${command.appIdentifier}",
                    "dataSource=${AncsProtocol.describeDataSourcePayload(payload)}",
                )
                AncsControlPointWriteResult(status = BluetoothGatt.GATT_SUCCESS, dataSourcePayload = payload)
            }

            is AncsControlPointCommand.PerformNotificationAction -> {
                // Every notification action is rejected with status 163 and no payload.
                logAncs(
                    "ANCS notification action rejected",
                    "uid=${command.notificationUid}",
                    "actionId=${command.actionId}",
                    "status=163",
                )
                AncsControlPointWriteResult(
                    status = 163
                )
            }
        }
    }

    /**
     * All lines are joined with commas into one log entry under the tag XLinkAncsManager. Nothing
     * is logged when XLinkCore has no logger.
     */
    private fun logAncs(vararg lines: String) {
        XLinkCore.instance.logger?.log(
            "XLinkAncsManager",
            lines.joinToString(","),
        )
    }

    private fun AncsNotificationEvent.describeNotificationSourceForLog(): String {
        return AncsProtocol.describeNotificationSourcePayload(this)
    }

    private fun AncsNotificationSnapshot.describeForLog(): String {
        return describeSnapshot(this)
    }

    private fun AncsNotificationData.describeForLog(): String {
        return describeNotificationData(this)
    }

    companion object {
        /**
         * This is the Lazy object itself, not a delegated property, so callers read
         * instance.value. SYNCHRONIZED ensures that only one instance is created across threads.
         * newInstance builds separate instances unrelated to this one.
         */
        val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            newInstance()
        }

        fun newInstance() = AncsManager()

        private fun escapeForLog(value: String): String {
            // Backslashes are escaped first, so the backslashes added by the later replacements
            // are not doubled. For example, a real newline becomes the two characters \n.
            val escaped = value
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("\t", "\\t")
            // The length limit applies after escaping. An escaped string of 121 characters is cut
            // to 120 and followed by "...".
            return if (escaped.length <= 120) {
                escaped
            } else {
                escaped.take(120) + "..."
            }
        }

        private fun describeSnapshot(notification: AncsNotificationSnapshot): String {
            // Counts UTF-8 bytes, not characters. For example, the message "é" gives
            // messageBytes=2 while its length is 1.
            val messageBytes = notification.message.toByteArray(Charsets.UTF_8).size
            return "snapshot=" +
                "appIdentifier=${notification.appIdentifier}," +
                "appDisplayName=\"${escapeForLog(notification.appDisplayName)}\"," +
                "title=\"${escapeForLog(notification.title)}\"," +
                "subtitle=\"${escapeForLog(notification.subtitle)}\"," +
                "messageBytes=$messageBytes," +
                "message=\"${escapeForLog(notification.message)}\"," +
                "date=${notification.date}," +
                "category=${notification.categoryId}," +
                "flags=${notification.eventFlags}"
        }

        /**
         * Same format as describeSnapshot, but without the category and flags fields.
         */
        private fun describeNotificationData(notification: AncsNotificationData): String {
            val messageBytes = notification.message.toByteArray(Charsets.UTF_8).size
            return "notification=" +
                "appIdentifier=${notification.appIdentifier}," +
                "appDisplayName=\"${escapeForLog(notification.appDisplayName)}\"," +
                "title=\"${escapeForLog(notification.title)}\"," +
                "subtitle=\"${escapeForLog(notification.subtitle)}\"," +
                "messageBytes=$messageBytes," +
                "message=\"${escapeForLog(notification.message)}\"," +
                "date=${notification.date}"
        }
    }
}
