/*
 * Closed set of control point requests, each targeting a notification UID or an app identifier, so
 * a when over this type must cover all three cases.
 */
package co.lorvodex.xlink.core.model.data.ancs

sealed class AncsControlPointCommand {
    data class PerformNotificationAction(
        val notificationUid: Int,
        val actionId: Int,
    ) : AncsControlPointCommand()

    data class GetNotificationAttributes(
        val notificationUid: Int,
        val attributes: List<AncsRequestedNotificationAttribute>,
    ) : AncsControlPointCommand()

    data class GetAppAttributes(
        val appIdentifier: String,
        val attributeIds: List<Int>,
    ) : AncsControlPointCommand()
}
