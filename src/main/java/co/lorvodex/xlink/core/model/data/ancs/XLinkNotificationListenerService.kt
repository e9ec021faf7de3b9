/*
 * Mirrors the phone's active status-bar notifications into the ANCS layer. Each listener callback
 * hands its work to one single-thread executor, so filtering, snapshot building and every change
 * to forwardedNotifications run one at a time, in submission order. forwardedNotifications holds
 * the last snapshot sent for each key: a post is enqueued only when a new snapshot differs from
 * the stored one, and a remove only when the key was present. Connecting registers this instance
 * and a refresh action in AncsOwnerRegistry, then replaces the whole remote set; disconnecting
 * clears the map and enqueues a flush.
 */
package co.lorvodex.xlink.core.model.data.ancs

import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import ancs2.AncsManager
import ancslistener.AncsOwnerRegistry
import ancslistener.AncsSnapshotBuilder
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.tools.XLink
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

open class XLinkNotificationListenerService : NotificationListenerService() {

    /**
     * Maps a notification key to the last snapshot handed to AncsManager, compared with equals so
     * unchanged reposts send nothing. It is written only inside tasks submitted to
     * notificationExecutor.
     */
    private val forwardedNotifications = ConcurrentHashMap<String, AncsNotificationSnapshot>()

    /**
     * One worker thread keeps tasks in submission order, so a removal queued after a post is
     * applied after that post.
     */
    private val notificationExecutor = Executors.newSingleThreadExecutor()

    /**
     * [android.service.notification.NotificationListenerService.onNotificationPosted] 回调内可用的 ranking。
     */
    private val callbackRanking = ThreadLocal<XLinkAncsNotificationRanking?>()

    override fun onListenerConnected() {
        super.onListenerConnected()

        AncsOwnerRegistry.connected.value = true

        val action = { refreshActiveNotifications() }
        // The owner and its refresh action are written together under the registry lock, and the
        // action captures this instance.
        synchronized(AncsOwnerRegistry.lock) {
            AncsOwnerRegistry.owner = this
            AncsOwnerRegistry.refreshAction = action
        }

        submitNotificationTask {
            try {
                val notifications = loadActiveNotificationsForAncs()
                // The map is cleared and refilled instead of being removed key by key, because
                // dispatchReplaceNotifications sends the full list in one step.
                forwardedNotifications.clear()
                notifications.forEach { forwardedNotifications[it.key] = it }
                AncsManager.instance.value.dispatchReplaceNotifications(notifications)
                XLinkCore.instance.logger?.log(TAG, "listener connected, active notifications=${notifications.size}")
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "replace active ANCS notifications failed: ${e.message}")
            }
        }
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()

        AncsOwnerRegistry.clearOwner(this)
        AncsOwnerRegistry.connected.value = false
        submitNotificationTask {
            try {
                // After the map is cleared, every notification counts as new when the listener
                // reconnects; one flush is enqueued instead of a remove per key.
                forwardedNotifications.clear()
                AncsManager.instance.value.enqueueFlush()
                XLinkCore.instance.logger?.log(TAG, "listener disconnected")
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "clear ANCS notifications failed: ${e.message}")
            }
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)

        val notification = sbn ?: return
        // A call through the two-argument overload finds the ranking already in the ThreadLocal. A
        // direct system call falls back to a lookup in currentRanking, which may give null.
        val ranking = callbackRanking.get() ?: rankingFor(notification.key, currentRanking)
        handleNotificationPosted(notification, ranking)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        val notification = sbn ?: return
        // The ranking is resolved on the callback thread before the task is queued, so the task
        // uses the ranking from the moment of posting.
        callbackRanking.set(rankingFor(notification.key, rankingMap))
        try {
            onNotificationPosted(notification)
        } finally {
            // Removing in finally means a later one-argument callback on this thread cannot pick
            // up a stale ranking, even when handling throws.
            callbackRanking.remove()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)

        // Only the key is captured for the task; a null sbn or null key is ignored.
        val key = sbn?.key ?: return
        submitNotificationTask {
            try {
                removeForwardedNotification(key)
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "remove ANCS notification failed: $key: ${e.message}")
            }
        }
    }

    override fun onNotificationRankingUpdate(rankingMap: RankingMap?) {
        super.onNotificationRankingUpdate(rankingMap)

        submitNotificationTask {
            try {
                // The map passed to this callback is used rather than currentRanking.
                val notifications = loadActiveNotificationsForAncs(rankingMap)
                val activeKeys = notifications.map { it.key }.toSet()
                (forwardedNotifications.keys - activeKeys).forEach { key ->
                    removeForwardedNotification(key)
                }
                // put returns the previous snapshot, so a post is enqueued for new keys (previous
                // null) and for changed snapshots. For example, with three active notifications of
                // which one changed, exactly one post is enqueued.
                notifications.forEach { notification ->
                    val oldNotification = forwardedNotifications.put(notification.key, notification)
                    if (oldNotification != notification) {
                        AncsManager.instance.value.enqueuePost(notification)
                    }
                }
                XLinkCore.instance.logger?.log(TAG, "ranking updated, active ANCS notifications=${notifications.size}")
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "apply ANCS notification ranking update failed: ${e.message}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        AncsOwnerRegistry.clearOwner(this)
        // After shutdown, queued tasks still run, but new submissions are rejected;
        // submitNotificationTask logs those rejections.
        notificationExecutor.shutdown()
    }

    private fun handleNotificationPosted(
        sbn: StatusBarNotification,
        ranking: XLinkAncsNotificationRanking?,
    ) {
        submitNotificationTask {
            try {
                // A notification that now fails the filter is also withdrawn, in case an earlier
                // version of it was forwarded.
                if (!shouldForward(sbn, ranking)) {
                    logFilteredNotification(sbn, ranking, "notification-filter")
                    removeForwardedNotification(sbn.key)
                    return@submitNotificationTask
                }

                val result = AncsSnapshotBuilder.buildSnapshot(sbn, ranking)
                val notification = result.snapshot
                // The builder can decline and give a reason; this is logged and handled like a
                // filter rejection.
                if (notification == null) {
                    logFilteredNotification(sbn, ranking, result.reason)
                    removeForwardedNotification(sbn.key)
                    return@submitNotificationTask
                }

                val oldNotification = forwardedNotifications.put(notification.key, notification)
                if (oldNotification != notification) {
                    AncsManager.instance.value.enqueuePost(notification)
                    XLinkCore.instance.logger?.log(
                        TAG,
                        "posted ANCS notification: key=${notification.key}," +
                            "package=${notification.appIdentifier}," +
                            "category=${notification.categoryId}," +
                            "flags=${notification.eventFlags}"
                    )
                }
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "post ANCS notification failed: ${sbn.key}: ${e.message}")
            }
        }
    }

    private fun refreshActiveNotifications() {
        submitNotificationTask {
            try {
                val notifications = loadActiveNotificationsForAncs()
                // Stale keys are removed before posts. For example, with map {a,b} and active
                // {b,c}, a is removed, c is posted, and b is posted only if its snapshot changed.
                val activeKeys = notifications.map { it.key }.toSet()
                (forwardedNotifications.keys - activeKeys).forEach { key ->
                    removeForwardedNotification(key)
                }
                notifications.forEach { notification ->
                    val oldNotification = forwardedNotifications.put(notification.key, notification)
                    if (oldNotification != notification) {
                        AncsManager.instance.value.enqueuePost(notification)
                    }
                }
                XLinkCore.instance.logger?.log(
                    TAG,
                    "notification filter refreshed, active ANCS notifications=${notifications.size}"
                )
            } catch (e: Throwable) {
                XLinkCore.instance.logger?.log(TAG, "refresh ANCS notifications after filter change failed: ${e.message}")
            }
        }
    }

    /**
     * The default argument reads currentRanking at call time. Notifications that fail the filter
     * or produce no snapshot are dropped without a log line per item.
     */
    private fun loadActiveNotificationsForAncs(
        currentRanking: RankingMap? = this.currentRanking,
    ): List<AncsNotificationSnapshot> {
        return try {
            activeNotifications
                .mapNotNull { notification ->
                    val ranking = rankingFor(notification.key, currentRanking)
                    if (shouldForward(notification, ranking)) {
                        AncsSnapshotBuilder.buildSnapshot(notification, ranking).snapshot
                    } else {
                        null
                    }
                }
        } catch (e: Exception) {
            XLinkCore.instance.logger?.log(TAG, "load active notifications failed: ${e.message}")
            // The exception is rethrown so the caller's catch skips its clear and dispatch,
            // leaving the map unchanged.
            throw e
        }
    }

    private fun removeForwardedNotification(key: String) {
        // remove returns null for keys never forwarded, so nothing is sent for notifications the
        // remote side never received, and a repeated remove is a no-op.
        val oldNotification = forwardedNotifications.remove(key)
        if (oldNotification != null) {
            AncsManager.instance.value.enqueueRemove(key)
            XLinkCore.instance.logger?.log(TAG, "removed ANCS notification: $key")
        }
    }

    private fun shouldForward(
        sbn: StatusBarNotification,
        ranking: XLinkAncsNotificationRanking?,
    ): Boolean {
        return try {
            XLink.ancsManager.notificationFilter.shouldForward(sbn, ranking)
        } catch (e: Throwable) {
            XLinkCore.instance.logger?.log(
                TAG,
                "ANCS notification filter failed: key=${sbn.key},package=${sbn.packageName},error=${e.message}"
            )
            // A filter exception counts as a rejection, so the notification is withdrawn rather
            // than forwarded.
            false
        }
    }

    private fun submitNotificationTask(block: () -> Unit) {
        try {
            // Each block catches its own exceptions, so one failing task does not stop later
            // tasks.
            notificationExecutor.execute { block() }
        } catch (e: Throwable) {
            // Rejections, such as submissions after onDestroy shut the executor down, are logged
            // instead of thrown back to the callback.
            XLinkCore.instance.logger?.log(TAG, "submit ANCS notification task failed: ${e.message}")
        }
    }

    private fun logFilteredNotification(
        sbn: StatusBarNotification,
        ranking: XLinkAncsNotificationRanking?,
        reason: String?,
    ) {
        XLinkCore.instance.logger?.log(
            TAG,
            "filtered ANCS notification: key=${sbn.key}," +
                "package=${sbn.packageName}," +
                "category=${sbn.notification.category}," +
                "flags=0x${sbn.notification.flags.toUInt().toString(16)}," +
                "visibility=${sbn.notification.visibility}," +
                "importance=${ranking?.importance}," +
                "reason=$reason"
        )
    }

    private fun rankingFor(key: String, rankingMap: RankingMap?): XLinkAncsNotificationRanking? {
        // getRanking fills the passed Ranking and reports whether the key was found; a null map or
        // an unknown key yields null.
        val ranking = Ranking()
        val found = rankingMap?.getRanking(key, ranking) ?: return null
        if (!found) return null
        return XLinkAncsNotificationRanking(
            importance = ranking.importance,
            isAmbient = ranking.isAmbient,
            matchesInterruptionFilter = ranking.matchesInterruptionFilter(),
            isSuspended = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ranking.isSuspended,
        )
    }

    companion object {
        private const val TAG = "XLinkAncsListener"
    }
}
