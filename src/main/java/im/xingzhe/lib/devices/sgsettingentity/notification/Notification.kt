/*
 * Groups two nullable lists whose elements may also be null, so check both levels.
 */
package im.xingzhe.lib.devices.sgsettingentity.notification

data class Notification(
    var basic_notifications: List<BasicNotification?>?,
    var extra_notifications: List<ExtraNotification?>?
)
