/*
 * Bundles notification lists with device, user and version fields; all properties are nullable and
 * mutable, so callers null-check.
 */
package im.xingzhe.lib.devices.sgsettingentity.notification

data class NotificationSettings(
    var device_model: String?,
    var notification: Notification?,
    var sn: String?,
    var updated_at: Int?,
    var user: User?,
    var version: String?
)
