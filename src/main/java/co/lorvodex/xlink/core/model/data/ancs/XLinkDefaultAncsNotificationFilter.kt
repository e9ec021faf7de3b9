package co.lorvodex.xlink.core.model.data.ancs

import android.app.Notification
import android.app.NotificationManager
import android.service.notification.StatusBarNotification
import co.lorvodex.xlink.core.model.interfaces.IXLinkAncsNotificationFilter

/**
 * Default ANCS notification filter.
 *
 * ## Decision path
 * 1. Block if `FLAG_LOCAL_ONLY (0x100)` or `FLAG_GROUP_SUMMARY (0x200)` is set, or the
 *    ranking reports `isSuspended == true`.
 * 2. Block if ranking importance is known and equal to [NotificationManager.IMPORTANCE_NONE].
 * 3. Allow the categories call, missed_call, msg, email, social, alarm, stopwatch, reminder,
 *    navigation, transport, workout, event, voicemail, location_sharing and err.
 *    Block the categories recommendation, promo, progress, status, sys and service.
 * 4. For a null or any other category, block if `FLAG_ONGOING_EVENT` or
 *    `FLAG_FOREGROUND_SERVICE` is set, otherwise allow.
 */
class XLinkDefaultAncsNotificationFilter : IXLinkAncsNotificationFilter {

    private fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    /**
     * A null ranking skips the importance check and counts as not suspended, so it never blocks on
     * its own.
     */
    override fun shouldForward(
        notification: StatusBarNotification,
        ranking: XLinkAncsNotificationRanking?
    ): Boolean = evaluate(
        flags = notification.notification.flags,
        category = notification.notification.category,
        importance = ranking?.importance,
        suspended = ranking?.isSuspended ?: false
    )

    /**
     * Rules apply in order, and the first match decides. Allowlisted categories return true before
     * the flag check, so an ongoing call or navigation notification is still forwarded.
     */
    internal fun evaluate(
        flags: Int,
        category: String?,
        importance: Int?,
        suspended: Boolean
    ): Boolean {
        // 1. Per-notification state and ranking suspension
        if (hasFlag(flags, Notification.FLAG_LOCAL_ONLY)) return false
        // This and the suspension check run before the category lists, so an allowlisted msg or
        // call notification is still dropped here.
        if (hasFlag(flags, Notification.FLAG_GROUP_SUMMARY)) return false
        if (suspended) return false

        // 2. IMPORTANCE_NONE blocks only when the importance is known
        if (importance != null && importance == NotificationManager.IMPORTANCE_NONE) {
            // Any other level, including IMPORTANCE_MIN, still reaches the category check.
            return false
        }

        // 3. Category allowlist/denylist
        when (category) {
            // Denylisted
            "recommendation",
            "progress",
            "status",
            "sys",
            "promo",
            "service" -> return false
            // Allowlisted
            "voicemail",
            "social",
            "reminder",
            "err",
            "msg",
            "call",
            "alarm",
            "email",
            "event",
            "location_sharing",
            "transport",
            "workout",
            "stopwatch",
            "missed_call",
            "navigation" -> return true
            // Null or unlisted categories fall through to the flag check
        }

        // 4. Unlisted categories: block ongoing and foreground service notifications
        return !hasFlag(flags, Notification.FLAG_ONGOING_EVENT) &&
            !hasFlag(flags, Notification.FLAG_FOREGROUND_SERVICE)
    }
}
