/*
 * Bundles an ANCS notification with its key, category id and event flags.
 */
package co.lorvodex.xlink.core.model.data.ancs

internal class AncsStoredNotification(
    val key: String,
    val notification: AncsNotificationData,
    val categoryId: Int,
    val eventFlags: Int
)
