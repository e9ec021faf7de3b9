package co.lorvodex.xlink.core.model.data.ancs

/**
 * Notification ranking metadata, used by ANCS notification filters to decide
 * which notifications should be forwarded.
 */
data class XLinkAncsNotificationRanking(
    /**
     * Notification importance level.
     */
    val importance: Int,

    /**
     * Whether the notification is ambient.
     */
    val isAmbient: Boolean,

    /**
     * Whether the notification matches the current interruption filter.
     */
    val matchesInterruptionFilter: Boolean,

    /**
     * Whether the notification is suspended.
     *
     * The default filter does not forward suspended notifications.
     */
    val isSuspended: Boolean
)
