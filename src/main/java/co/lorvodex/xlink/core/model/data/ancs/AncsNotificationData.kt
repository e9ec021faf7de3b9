/*
 * Flat record of one notification's UID, source app and text attributes, all non-null strings.
 */
package co.lorvodex.xlink.core.model.data.ancs

data class AncsNotificationData(
    val notificationUid: Int,
    val appIdentifier: String,
    val appDisplayName: String,
    val title: String,
    val subtitle: String,
    val message: String,
    val date: String,
)
