/*
 * Builds the ANCS snapshot for one posted status-bar notification, or gives a null snapshot with a
 * reason string. buildSnapshot takes the text from the notification's extras and drops
 * notifications that have neither a title nor a message. It then fills the snapshot with the app
 * label, the post time as a local date, an ANCS category mapped from the Android category, and
 * event flags from the ranking's importance. The app label comes from the package manager of the
 * listener currently held in AncsOwnerRegistry. Nothing is cached, so each call formats the date
 * and looks up the label again.
 */
package ancslistener

import android.app.Notification
import android.app.NotificationManager
import android.service.notification.StatusBarNotification
import co.lorvodex.xlink.core.model.data.ancs.AncsCategoryId
import co.lorvodex.xlink.core.model.data.ancs.AncsEventFlag
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationSnapshot
import co.lorvodex.xlink.core.model.data.ancs.XLinkAncsNotificationRanking
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns a posted notification into what is sent to the device over ANCS.
 */
object AncsSnapshotBuilder {

    /** The snapshot to send, or null and why the notification is not sent. */
    class Result(val snapshot: AncsNotificationSnapshot?, val reason: String)

    /** ANCS dates: local time as yyyyMMdd'T'HHmmss. */
    private const val ANCS_DATE = "yyyyMMdd'T'HHmmss"

    /**
     * The reason is "no-notification", "empty-content" or "forwarded", and only "forwarded" comes
     * with a snapshot; the ranking may be null, which only affects the event flags.
     */
    fun buildSnapshot(sbn: StatusBarNotification, ranking: XLinkAncsNotificationRanking?): Result {
        val notification = sbn.notification ?: return Result(null, "no-notification")
        val extras = notification.extras
        val title = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
        val subtitle = extras?.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString().orEmpty()
        // Big text wins over the plain text, so an expanded message is sent in full when the app
        // supplies one; missing extras or missing keys give empty strings, never null.
        val message = (extras?.getCharSequence(Notification.EXTRA_BIG_TEXT)
            ?: extras?.getCharSequence(Notification.EXTRA_TEXT))?.toString().orEmpty()
        // A notification with only a subtitle is still dropped, and isBlank treats whitespace-only
        // text as empty.
        if (title.isBlank() && message.isBlank()) {
            return Result(null, "empty-content")
        }
        // Formatting with Locale.US keeps the date's digits ASCII whatever the phone's language;
        // the time is the post time in the phone's default time zone.
        val snapshot = AncsNotificationSnapshot(
            key = sbn.key,
            appIdentifier = sbn.packageName,
            appDisplayName = appName(sbn.packageName),
            title = title,
            subtitle = subtitle,
            message = message,
            date = SimpleDateFormat(ANCS_DATE, Locale.US).format(Date(sbn.postTime)),
            categoryId = categoryOf(notification.category),
            eventFlags = flagsOf(ranking),
        )
        return Result(snapshot, "forwarded")
    }

    /** The app's label as the connected listener sees it, else its package name. */
    private fun appName(packageName: String): String {
        // With no listener connected there is no package manager to ask, so the package name
        // stands in for the label.
        val pm = AncsOwnerRegistry.owner?.packageManager ?: return packageName
        return try {
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (e: Exception) {
            packageName
        }
    }

    /**
     * Several Android categories share one ANCS category (message and social are both SOCIAL), and
     * a null or unlisted category becomes OTHER.
     */
    private fun categoryOf(category: String?): Int = when (category) {
        Notification.CATEGORY_CALL -> AncsCategoryId.INCOMING_CALL
        "missed_call" -> AncsCategoryId.MISSED_CALL
        Notification.CATEGORY_MESSAGE, Notification.CATEGORY_SOCIAL -> AncsCategoryId.SOCIAL
        Notification.CATEGORY_EMAIL -> AncsCategoryId.EMAIL
        Notification.CATEGORY_EVENT, Notification.CATEGORY_REMINDER, Notification.CATEGORY_ALARM -> AncsCategoryId.SCHEDULE
        Notification.CATEGORY_NAVIGATION -> AncsCategoryId.LOCATION
        Notification.CATEGORY_TRANSPORT -> AncsCategoryId.ENTERTAINMENT
        "workout" -> AncsCategoryId.HEALTH_AND_FITNESS
        else -> AncsCategoryId.OTHER
    }

    /** High importance is important; low or less is silent. */
    private fun flagsOf(ranking: XLinkAncsNotificationRanking?): Int {
        // No ranking means no flags.
        val importance = ranking?.importance ?: return 0
        // e.g. IMPORTANCE_DEFAULT (3) sits between LOW (2) and HIGH (4), so it gets no flag.
        return when {
            importance >= NotificationManager.IMPORTANCE_HIGH -> AncsEventFlag.IMPORTANT
            importance <= NotificationManager.IMPORTANCE_LOW -> AncsEventFlag.SILENT
            else -> 0
        }
    }
}
