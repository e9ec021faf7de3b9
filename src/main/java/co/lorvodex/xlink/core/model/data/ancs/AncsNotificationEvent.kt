/*
 * Holds the integer fields of one notification event, keyed by UID.
 */
package co.lorvodex.xlink.core.model.data.ancs

data class AncsNotificationEvent(
    val eventId: Int,
    val eventFlags: Int,
    val categoryId: Int,
    val categoryCount: Int,
    val notificationUid: Int,
)
