/*
 * Same fields as BasicNotification, but data-class equality never matches the two types.
 */
package im.xingzhe.lib.devices.sgsettingentity.notification

data class ExtraNotification(
    var app: String?,
    var state: Boolean?
)
