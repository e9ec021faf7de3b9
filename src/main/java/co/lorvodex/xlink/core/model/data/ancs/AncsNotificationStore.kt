/*
 * Keeps notifications in insertion order by string key and gives each a numeric uid that stays
 * fixed while its key is stored. upsert, remove and removeAll return events that carry the
 * category's current count, capped at 255, and getPreExistingEvents replays every stored record as
 * added. A second map resolves uids back to records for getNotification. Every public method locks
 * on the instance.
 */
package co.lorvodex.xlink.core.model.data.ancs

import java.util.LinkedHashMap
import java.util.HashMap

class AncsNotificationStore {
    /**
     * Insertion order sets the order of removeAll and getPreExistingEvents; re-upserting a key
     * keeps its original position.
     */
    private val recordsByKey = LinkedHashMap<String, AncsStoredNotification>()
    private val keyByUid = HashMap<Int, String>()
    /**
     * Not cleared by remove, so names outlive their notifications until clear.
     */
    private val appDisplayNames = HashMap<String, String>()
    /**
     * Only clear resets this, so uids are not reused before then.
     */
    private var nextNotificationUid = 1

    @Synchronized
    fun clear() {
        recordsByKey.clear()
        keyByUid.clear()
        appDisplayNames.clear()
        nextNotificationUid = 1
    }

    @Synchronized
    fun replaceAll(snapshots: List<AncsNotificationSnapshot>) {
        clear()
        // With uids restarted, the snapshots take 1, 2, 3 in list order; a repeated key becomes a
        // modification and keeps its uid.
        snapshots.forEach(::upsert)
    }

    fun getAppDisplayName(appIdentifier: String): String =
        synchronized(this) { appDisplayNames[appIdentifier] } ?: appIdentifier

    @Synchronized
    fun upsert(snapshot: AncsNotificationSnapshot): AncsNotificationEvent {
        val existing = recordsByKey[snapshot.key]
        // First upsert of key A takes uid 1 and moves the counter to 2; later upserts of A reuse
        // 1.
        val uid = existing?.notification?.notificationUid ?: nextNotificationUid++
        val notification = AncsNotificationData(
            notificationUid = uid,
            appIdentifier = snapshot.appIdentifier,
            appDisplayName = snapshot.appDisplayName,
            title = snapshot.title,
            subtitle = snapshot.subtitle,
            message = snapshot.message,
            date = snapshot.date,
        )
        val record = AncsStoredNotification(
            key = snapshot.key,
            notification = notification,
            categoryId = snapshot.categoryId,
            eventFlags = snapshot.eventFlags,
        )
        recordsByKey[snapshot.key] = record
        keyByUid[uid] = snapshot.key
        appDisplayNames[snapshot.appIdentifier] = snapshot.appDisplayName
        // The record is already stored here, so the count includes it.
        return AncsNotificationEvent(
            // event id: 0 = added, 1 = modified
            if (existing == null) 0 else 1,
            snapshot.eventFlags,
            snapshot.categoryId,
            countCategory(snapshot.categoryId),
            uid,
        )
    }

    @Synchronized
    fun remove(key: String): AncsNotificationEvent? {
        val existing = recordsByKey.remove(key) ?: return null
        keyByUid.remove(existing.notification.notificationUid)
        // The count is taken after removal, so it excludes this notification.
        return AncsNotificationEvent(
            // event id: 2 = removed
            2,
            existing.eventFlags,
            existing.categoryId,
            countCategory(existing.categoryId),
            existing.notification.notificationUid,
        )
    }

    /**
     * Keys are copied because remove changes the map; the lock is reentrant.
     */
    @Synchronized
    fun removeAll(): List<AncsNotificationEvent> = recordsByKey.keys.toList().mapNotNull(::remove)

    @Synchronized
    fun getPreExistingEvents(): List<AncsNotificationEvent> = recordsByKey.values.map { record ->
        AncsNotificationEvent(
            // event id 0 = added; flag 4 = pre-existing
            0,
            record.eventFlags or 4,
            record.categoryId,
            countCategory(record.categoryId),
            record.notification.notificationUid,
        )
    }

    @Synchronized
    fun getNotification(notificationUid: Int): AncsNotificationData? = keyByUid[notificationUid]?.let { key ->
        recordsByKey[key]?.notification
    }

    /**
     * Scans every record; 300 matches report 255.
     */
    private fun countCategory(categoryId: Int): Int = recordsByKey.values.count { it.categoryId == categoryId }.coerceAtMost(255)
}
