/*
 * Input record for AncsNotificationStore: one notification's key, app, text fields, date, category
 * and event flags.
 */
package co.lorvodex.xlink.core.model.data.ancs

data class AncsNotificationSnapshot(
    val key: String,
    val appIdentifier: String,
    val appDisplayName: String,
    val title: String,
    val subtitle: String,
    val message: String,
    val date: String,
    val categoryId: Int,
    val eventFlags: Int,
)
